/*
 * Receives the after-logout callback and records in static fields whether the logout succeeded. On
 * success it also cancels the timer held by SetGameRolePlugin.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.plugin.IPlugin;
import com.quicksdk.plugin.PluginStatus;

/**
 * <b>描述: </b> <br/>
 * 注销后回调插件<br/>
 * <br/>
 */
public class AfterLogoutPlugin implements IPlugin {
	public static boolean isLogout = false;
	public static PluginStatus isSuccess;
	private Activity activity = null;

	/*
	 * (non-Javadoc)
	 * @see com.quicksdk.plugin.IPlugin#callPlugin(java.lang.Object[])
	 */
	public void callPlugin(Object... args) {
		try {
			activity = (Activity) args[0];
			// args[0] must be an Activity and args[1] a PluginStatus. A wrong type or too few
			// arguments throws, and the catch only logs it.
			isSuccess = (PluginStatus) args[1];

			if (isSuccess == PluginStatus.LOGOUT_SUCCESS) {
				SetGameRolePlugin.timer.cancel();

				isLogout = true;
			} else {
				isLogout = false;
			}
		} catch (Exception e) {
			Log.e("Plugin.BeforeLogoutAction", e.toString());
		}
	}

}
