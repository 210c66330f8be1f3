/*
 * Result strings sent to Unity for success, cancel and failure.
 */
package com.galravia.sdk.tgame;

public class SDKEnum {

	public static final String CANCEL = "CANCEL";
	public static final String YES = "YES";
	public static final String NO = "NO";

}
