// Stand-in for the speech cloud's word-list upload callback (the speech cloud is not available here).
package com.iflytek.cloud;

public interface LexiconListener {
	void onLexiconUpdated(String lexiconId, SpeechError error);
}
