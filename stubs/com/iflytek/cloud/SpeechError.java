// Stand-in for the speech cloud's error (the speech cloud is not available here): a code and a
// description.
package com.iflytek.cloud;

public class SpeechError {
	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public String getPlainDescription(boolean withCode) {
		if (withCode) {
			return description + " (error code " + errorCode + ")";
		}
		return description;
	}

	@Override
	public String toString() {
		return getPlainDescription(true);
	}
}
