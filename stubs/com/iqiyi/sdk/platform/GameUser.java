// Stand-in for the channel SDK's signed-in user (the channel's sign-in is not available here).
package com.iqiyi.sdk.platform;

public class GameUser {
	public String uid;
	public String name;
	public String sign;
	public String timestamp;
}
