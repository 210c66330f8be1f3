// Stand-in for the speech cloud's recognizer-ready callback (the speech cloud is not available here).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
