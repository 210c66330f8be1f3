/*
 * Channel hook for numbered extra functions, reached through Extend.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
	String callFunction(Activity activity, int functionId);

	boolean isFunctionSupported(int functionId);
}
