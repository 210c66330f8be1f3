package com.galravia.sdk.tgame;

import android.content.res.AssetManager;

/**
 * These methods are implemented natively; their library must be loaded before the first call.
 */
public class JNIProcess {

	public static native String stringFromJNIChinese();

	public static native String readFromAssets(AssetManager assetMan, String filePath);

	public static native String getInfoMD5(String str);

}
