/*
 * Channel hooks called by QuickSdkApplication and Sdk. onApplicationInit runs from the
 * application's onCreate, and each other method mirrors one of the game activity's lifecycle
 * callbacks.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The channel's part in the application and activity lifecycle.
 */
public interface IActivityAdapter {
	void onApplicationInit(Context context);

	void onCreate(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
