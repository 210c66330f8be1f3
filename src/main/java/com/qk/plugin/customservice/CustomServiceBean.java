/*
 * Holds a player's uid, user name and product code, and stores them in the private preferences
 * file "qk_custom_service". readFromSharedPreferences rebuilds a bean, using the field defaults
 * for keys never saved. QKChatActivity reads the saved values to build its page address.
 */
package com.qk.plugin.customservice;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomServiceBean {

	private static final String PREFS_NAME = "qk_custom_service";

	private String uid = "0";
	private String username = "guest";
	private String productCode = "";

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public static void saveToSharedPreferences(Context context, CustomServiceBean bean) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("uid", bean.getUid());
		editor.putString("username", bean.getUsername());
		editor.putString("product_code", bean.getProductCode());
		// commit writes synchronously and blocks the calling thread until the preferences are
		// stored.
		editor.commit();
	}

	public static CustomServiceBean readFromSharedPreferences(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		CustomServiceBean bean = new CustomServiceBean();
		// Each default is the fresh bean's own value, so a first read gives uid "0", username
		// "guest" and an empty product code.
		bean.setUid(prefs.getString("uid", bean.getUid()));
		bean.setUsername(prefs.getString("username", bean.getUsername()));
		bean.setProductCode(prefs.getString("product_code", bean.getProductCode()));
		return bean;
	}
}
