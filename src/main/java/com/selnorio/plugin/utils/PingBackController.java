/*
 * Sends update-progress pings as GET requests to the configured ping URL, starting a new
 * background thread for each ping. The three public methods differ only in the code they send, and
 * none of them uses its Context. Results are logged only; callers learn nothing of success or
 * failure.
 */
package com.selnorio.plugin.utils;

import android.content.Context;

import com.quicksdk.net.HttpClient2;
import com.quicksdk.utility.AppConfig;

import java.io.IOException;

public class PingBackController {
	/** Outcome codes sent with each ping; failures send the caller's own code. */
	private static final String CODE_START = "0";
	private static final String CODE_SUCCESS = "1";

	private static PingBackController instance;

	private PingBackController() {
	}

	/**
	 * Synchronized, so concurrent first calls still create one instance.
	 */
	public static synchronized PingBackController getInstance() {
		if (instance == null) {
			instance = new PingBackController();
		}
		return instance;
	}

	public void updatePB(Context context, String force_update) {
		send(CODE_START, force_update);
	}

	public void updateSuccessPB(Context context, String force_update) {
		send(CODE_SUCCESS, force_update);
	}

	public void updateFailedPB(Context context, String force_update, String code) {
		send(code, force_update);
	}

	private void send(String code, String force_update) {
		String base = AppConfig.getInstance().getConfigValue("ping_url");
		final String url = base + (base.contains("?") ? "&" : "?")
				+ "code=" + GameConfigs.encode(code)
				+ "&force_update=" + GameConfigs.encode(force_update);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpClient2 client = new HttpClient2();
					client.configure();
					// The response body is discarded; a non-2xx status arrives as IOException and
					// is logged as a failure.
					client.fetch(url);
					GameLog.log_i("ping " + url + " sent");
				} catch (IOException e) {
					GameLog.log_i("ping " + url + " failed: " + e);
				}
			}
		}, "PingBack").start();
	}
}
