package com.galravia.sdk.tgame;

import java.lang.reflect.Field;

/** Test support: the SDK's singletons outlive a test, so each test starts from a new one. */
final class QuickSdkTestSupport {

	static void resetSdk() {
		try {
			Field instance = QuickSDKMgr.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
