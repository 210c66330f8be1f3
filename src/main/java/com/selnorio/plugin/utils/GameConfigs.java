package com.selnorio.plugin.utils;

import com.quicksdk.utility.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GameConfigs {
	public static String GAMEID = "";

	private static String updateUrl;

	/**
	 * The plugin update address; null goes back to the setting plugin_update_url.
	 */
	public static void setUpdateUrl(String url) {
		updateUrl = url;
	}

	public static String getUpdateUrl(String gameid, String sdkVersion, String versionCode) {
		String base = updateUrl != null ? updateUrl : AppConfig.getInstance().getConfigValue("plugin_update_url");
		return base + (base.contains("?") ? "&" : "?")
				+ "gameid=" + encode(gameid)
				+ "&sdk_version=" + encode(sdkVersion)
				+ "&version_code=" + encode(versionCode);
	}

	static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
