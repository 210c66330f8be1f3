// Stand-in for the speech cloud's service setup (the speech cloud is not available here): keeps the
// setup parameters ("key=value,key=value") it was created with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}
}
