/*
 * Extension adapter that declares no extra channel functions: every function ID is reported as
 * unsupported, and calls return an empty string.
 */
package com.quicksdk.apiadapter.twppsgoogle;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

/**
 * <b>描述: </b> <br/>
 * 拓展接口适配器，实现com.quicksdk.apiadapter.IExtendAdapter接口<br/>
 * 应用于callFunction(),isFunctionSupported()等接口对应的渠道功能。
 * <br/>
 */
public class ExtendAdapter implements IExtendAdapter {
	private final String tag = "quicksdk apiadapter.twpps";

	private static class AdapterHolder {
		static ExtendAdapter instance = new ExtendAdapter();
	}

	public static ExtendAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public String callFunction(Activity activity, int functionId) {
		Log.d(tag, "callFunction");
		// Returns an empty string rather than null for any functionId, matching
		// isFunctionSupported, which rejects every ID.
		return "";
	}

	@Override
	public boolean isFunctionSupported(int functionId) {
		Log.d(tag, "isSupportedFunc");
		return false;
	}

}
