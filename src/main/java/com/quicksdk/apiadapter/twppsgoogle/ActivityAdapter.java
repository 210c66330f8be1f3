/*
 * Activity and application lifecycle adapter that the host SDK forwards events to for this
 * channel. Each callback only logs its own name under a shared tag and has no other effect.
 */
package com.quicksdk.apiadapter.twppsgoogle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.IActivityAdapter;

/**
 * <b>描述: </b> <br/>
 * 界面适配器，实现com.quicksdk.apiadapter.IActivityAdapter接口<br/>
 * <br/>
 */
public class ActivityAdapter implements IActivityAdapter {
	private final String tag = "quicksdk apiadapter.twpps";

	/**
	 * Holder idiom: the JVM creates the single instance lazily, once, when getInstance first
	 * touches AdapterHolder, with no explicit locking.
	 */
	private static class AdapterHolder {
		static ActivityAdapter instance = new ActivityAdapter();
	}

	public static ActivityAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(tag, "onActivityResult");

	}

	@Override
	public void onApplicationInit(Context context) {
		// Logs at debug level like onStart, while the other callbacks here log at info level.
		Log.d(tag, "onApplicationInit");

	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(tag, "onCreate");

	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(tag, "onDestroy");

	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(tag, "onNewIntent");

	}

	@Override
	public void onPause(Activity activity) {
		Log.i(tag, "onPause");

	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(tag, "onRestart");

	}

	@Override
	public void onResume(Activity activity) {
		Log.i(tag, "onResume");

	}

	@Override
	public void onStart(Activity activity) {
		Log.d(tag, "onStart");

	}

	@Override
	public void onStop(Activity activity) {
		Log.i(tag, "onStop");

	}
}
