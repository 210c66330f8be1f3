package com.qk.plugin.customservice.transaction;

import android.content.Context;
import android.util.Log;

import com.qk.plugin.customservice.CustomServiceBean;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class QKTransaction {

	public static boolean checkPlayerIsUsing(Context context, CustomServiceBean bean) {
		HttpURLConnection conn = null;
		try {
			String server = AppConfig.getInstance().getConfigValue("custom_service_server");
			String address = server + "/isUsing?uid=" + URLEncoder.encode(bean.getUid(), "UTF-8")
					+ "&product_code=" + URLEncoder.encode(bean.getProductCode(), "UTF-8");
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			return json.getJSONObject("data").getBoolean("using");
		} catch (Exception e) {
			Log.e("qk.cs", "checkPlayerIsUsing failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
