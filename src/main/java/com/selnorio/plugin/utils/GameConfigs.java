/*
 * Builds the plugin update URL by appending three URL-encoded query parameters to a configured
 * base, and provides the encoder those parameters share.
 */
package com.selnorio.plugin.utils;

import com.quicksdk.utility.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GameConfigs {
	public static String GAMEID = "";

	public static String getUpdateUrl(String gameid, String sdkVersion, String versionCode) {
		String base = AppConfig.getInstance().getConfigValue("plugin_update_url");
		return base + (base.contains("?") ? "&" : "?")
				+ "gameid=" + encode(gameid)
				+ "&sdk_version=" + encode(sdkVersion)
				+ "&version_code=" + encode(versionCode);
	}

	static String encode(String value) {
		try {
			// A null value is sent as an empty parameter.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
