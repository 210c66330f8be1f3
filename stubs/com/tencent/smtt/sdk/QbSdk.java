// Stands in for the X5 web core: no core is loaded, the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onViewInitFinished(boolean isX5Core);

		void onCoreInitFinished();
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		if (callback != null) {
			callback.onCoreInitFinished();
			callback.onViewInitFinished(false);
		}
	}
}
