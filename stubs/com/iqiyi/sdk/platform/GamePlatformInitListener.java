// Stand-in for the channel SDK's init callback (the channel SDK is not available here).
package com.iqiyi.sdk.platform;

public interface GamePlatformInitListener {
	void onSuccess();

	void onFail(String reason);
}
