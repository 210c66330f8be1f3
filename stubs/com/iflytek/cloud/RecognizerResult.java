// Stand-in for the speech cloud's result chunk (the speech cloud is not available here): holds the
// chunk's JSON text.
package com.iflytek.cloud;

public class RecognizerResult {
	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
