/*
 * Asks the server named by custom_service_server at /isUsing, passing the URL-encoded uid and
 * product code, and reads data.using from the JSON answer.
 */
package com.qk.plugin.customservice.transaction;

import android.content.Context;
import android.util.Log;

import com.qk.plugin.customservice.CustomServiceBean;
import com.quicksdk.net.HttpClient2;
import com.quicksdk.utility.AppConfig;

import java.net.URLEncoder;

public class QKTransaction {

	/**
	 * Asks the customer-service server whether this player has an open conversation; false on any
	 * error.
	 */
	public static boolean checkPlayerIsUsing(Context context, CustomServiceBean bean) {
		try {
			String server = AppConfig.getInstance().getConfigValue("custom_service_server");
			String address = server + "/isUsing?uid=" + URLEncoder.encode(bean.getUid(), "UTF-8")
					+ "&product_code=" + URLEncoder.encode(bean.getProductCode(), "UTF-8");
			HttpClient2 client = new HttpClient2();
			client.configure();
			// A missing data object or using key throws, which the catch below turns into false.
			return client.fetch(address).toJsonObject().getJSONObject("data").getBoolean("using");
		} catch (Exception e) {
			Log.e("qk.cs", "checkPlayerIsUsing failed: " + e);
			return false;
		}
	}
}
