/*
 * Adapts a game platform's login and role reporting to the QuickSDK user interface. login asks the
 * platform singleton to sign in; its callback fills userInfo and passes it to Connect for server
 * login, or reports failure to the login notifier. logout clears userInfo and the enteredGame
 * flag, and setGameRoleInfo reports role creation or game entry under a prefixed server id.
 */
package com.quicksdk.apiadapter.twppsgoogle;

import android.app.Activity;
import android.util.Log;

import com.iqiyi.sdk.platform.GamePlatformListener;
import com.iqiyi.sdk.platform.GameUser;
import com.kiyu.sdk.platform.KIYUGamePlatform;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {
	private final String logTag = "quicksdk apiadapter.twpps";
	private static KIYUGamePlatform platform;
	/**
	 * Set only by a login callback with a non-null user and cleared by logout, so getUserInfo
	 * returns null before login and after logout.
	 */
	UserInfo userInfo = null;

	/**
	 * The holder class is initialised on the first call, so the shared adapter is created lazily
	 * and only once.
	 */
	public static UserAdapter getInstance() {
		return AdapterHolder.instance;
	}

	private static class AdapterHolder {
		static UserAdapter instance = new UserAdapter();

	}

	public UserAdapter() {
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		Log.d(logTag, "getUserInfo");
		return userInfo;
	}

	@Override
	public void login(final Activity activity) {
		try {
			Log.d(logTag, "login");
			platform = KIYUGamePlatform.getInstance();

			platform.kiyuUserLogin(activity, new GamePlatformListener() {

				@Override
				public void leavePlatform() {
					super.leavePlatform();
				}

				@Override
				public void loginResult(int resultCode, GameUser user) {
					super.loginResult(resultCode, user);
					// Success is decided by the user alone: resultCode is not checked, and any
					// non-null user is treated as logged in.
					if (user != null) {
						userInfo = new UserInfo();
						userInfo.setUID(user.uid);
						userInfo.setUserName(user.name);
						// The token joins the platform signature and timestamp with "&", e.g. sign
						// "ab12" and timestamp 1500 give "ab12&1500".
						userInfo.setToken(user.sign + "&" + user.timestamp);
						Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
						KIYUGamePlatform.getInstance().initSliderBar(activity);
					} else {
						if (QuickSDK.getInstance().getLoginNotifier() != null) {
							QuickSDK.getInstance().getLoginNotifier().onFailed("登陆失败", "");
						}

					}
				}

			});

		} catch (Exception e) {
			// The notifier gets the exception message and its full stack trace.
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), Log.getStackTraceString(e));
			}

		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(logTag, "logout");
		try {
			// Only local state is reset here; no platform call is made.
			userInfo = null;
			enteredGame = false;
			if (QuickSDK.getInstance().getLogoutNotifier() != null) {
				QuickSDK.getInstance().getLogoutNotifier().onSuccess();
			}
		} catch (Exception e) {
			if (QuickSDK.getInstance().getLogoutNotifier() != null) {
				QuickSDK.getInstance().getLogoutNotifier().onFailed("注销失败", e.toString());
			}
		}
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		Log.d(logTag, "setGameRoleInfo");
		String serverID = roleInfo.getServerID();
		if (isCreateRole) {
			// The server id is prefixed before reporting, e.g. "7" becomes "ppsmobile_s7"; role
			// creation leaves enteredGame unchanged.
			KIYUGamePlatform.getInstance().createRole(activity, "ppsmobile_s" + serverID);
		} else {
			// enterGame is reported at most once per login. Logout resets the flag, so later
			// calls without isCreateRole do nothing until then.
			if (!enteredGame) {
				KIYUGamePlatform.getInstance().enterGame(activity, "ppsmobile_s" + serverID);
				enteredGame = true;
			}
		}
	}

	private boolean enteredGame = false;

}
