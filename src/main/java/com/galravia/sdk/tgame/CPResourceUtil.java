/*
 * Finds a string resource's id by name in the app's own package, or 0 when no such resource
 * exists.
 */
package com.galravia.sdk.tgame;

import android.content.Context;

public class CPResourceUtil {

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
