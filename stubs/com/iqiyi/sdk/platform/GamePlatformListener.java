// Stand-in for the channel SDK's callback for sign-in, billing and sign-out (the channel SDK is not
// available here). The base methods only log; callers override them and call super.
package com.iqiyi.sdk.platform;

import android.util.Log;

public class GamePlatformListener {
	private static final String TAG = "GamePlatform";

	public void leavePlatform() {
		Log.d(TAG, "leavePlatform");
	}

	public void paymentResult(int resultCode) {
		Log.d(TAG, "paymentResult " + resultCode);
	}

	public void loginResult(int resultCode, GameUser user) {
		Log.d(TAG, "loginResult " + resultCode + " " + (user == null ? "no user" : user.uid));
	}

	public void logout() {
		Log.d(TAG, "logout");
	}
}
