// Stand-in for the speech cloud's service setup (the speech cloud is not available here): keeps the
// setup parameters ("key=value,key=value") it was created with.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	public static synchronized SpeechUtility getUtility() {
		return utility;
	}

	public String getParams() {
		return params;
	}
}
