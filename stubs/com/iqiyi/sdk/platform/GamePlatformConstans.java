// Stand-in for the channel SDK's build switches (the channel SDK is not available here).
package com.iqiyi.sdk.platform;

public class GamePlatformConstans {
	public static boolean DEBUG = false;
}
