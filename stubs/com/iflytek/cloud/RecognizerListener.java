// Stand-in for the speech cloud's recognition callbacks (the speech cloud is not available here).
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
	void onVolumeChanged(int volume, byte[] data);

	void onResult(RecognizerResult results, boolean isLast);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onError(SpeechError error);
}
