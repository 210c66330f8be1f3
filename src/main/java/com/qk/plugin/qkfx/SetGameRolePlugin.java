package com.qk.plugin.qkfx;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.net.Connect;
import com.quicksdk.plugin.IPlugin;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <b>描述: </b> <br/>
 * 设置角色后回调插件: reports the role to the server now and every 5 minutes, until the next role
 * set or a logout (AfterLogoutPlugin cancels the timer).<br/>
 * <br/>
 */
public class SetGameRolePlugin implements IPlugin {
	private static final long PERIOD_MS = 5 * 60 * 1000L;
	public static Timer timer = new Timer(true);

	/*
	 * args: (Activity, GameRoleInfo, Boolean isCreate)
	 */
	public void callPlugin(Object... args) {
		try {
			final Activity activity = (Activity) args[0];
			final GameRoleInfo role = (GameRoleInfo) args[1];
			timer.cancel();
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						UserInfo user = User.getInstance().getUserInfo(activity);
						Connect.getInstance().getApiRequest().updateGameRoleInfo(activity,
								user == null ? "" : user.getUID(), user == null ? "" : user.getUserName(),
								user == null ? "" : user.getToken(), role);
					} catch (Exception e) {
						Log.e(Manager.TAG, "updateGameRoleInfo failed: " + e);
					}
				}
			}, 0, PERIOD_MS);
		} catch (Exception e) {
			Log.e(Manager.TAG, e.toString());
		}
	}

}
