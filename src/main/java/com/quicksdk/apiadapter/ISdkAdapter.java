/*
 * Channel hooks for start-up, exit, update checks and version strings. Sdk calls init and exit,
 * and QuickSDK calls isShowExitDialog.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void init(Activity activity);

	void exit(Activity activity);

	void checkUpdate(Activity activity);

	boolean isShowExitDialog();

	String getChannelSdkVersion();

	String getSdkSubVersion();
}
