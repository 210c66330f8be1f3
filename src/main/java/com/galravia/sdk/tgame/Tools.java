package com.galravia.sdk.tgame;

import android.util.Log;

import com.google.gson.Gson;

public class Tools {
	private static final Gson gson = new Gson();

	public static void printLog(String msg) {
		Log.i("Unity", msg);
	}

	public static String parseObjToJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * Returns null when the text is not JSON of that shape.
	 */
	public static <T> T parseJsonToObj(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			Log.i("Unity", "parseJsonToObj: " + e);
			return null;
		}
	}
}
