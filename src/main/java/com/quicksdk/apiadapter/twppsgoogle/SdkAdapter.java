/*
 * Lifecycle adapter for the channel SDK. init starts KIYUGamePlatform with the configured game ID
 * and reports the outcome through the SDK init notifier. exit logs the user out and reports exit
 * success. The remaining methods return fixed values or do nothing, and no exit dialog is
 * requested.
 */
package com.quicksdk.apiadapter.twppsgoogle;

import android.app.Activity;
import android.util.Log;

import com.iqiyi.sdk.platform.GamePlatformInitListener;
import com.iqiyi.sdk.platform.GamePlatformListener;
import com.kiyu.sdk.platform.KIYUGamePlatform;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * <b>描述: </b> <br/>
 * sdk适配器，实现com.quicksdk.apiadapter.ISdkAdapter接口<br/>
 * 应用于init(), exit()等接口对应的渠道功能<br/>
 * <br/>
 */
public class SdkAdapter implements ISdkAdapter {
	private final String tag = "quicksdk apiadapter.twpps";

	private static class AdapterHolder {
		static SdkAdapter instance = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public void exit(Activity activity) {
		Log.d(tag, "exit");
		try {
			// Exit success is reported as soon as kiyuUserLogout returns, not from the listener,
			// whose overrides only call super.
			KIYUGamePlatform.getInstance().kiyuUserLogout(activity, new GamePlatformListener() {

				@Override
				public void leavePlatform() {
					super.leavePlatform();
				}
				
				@Override
				public void logout() {
					super.logout();
				}
			});

			if (QuickSDK.getInstance().getExitNotifier() != null) {
				QuickSDK.getInstance().getExitNotifier().onSuccess();
			}

		} catch (Exception ex) {
			// Only exceptions thrown synchronously by the logout call reach this catch.
			if (QuickSDK.getInstance().getExitNotifier() != null) {
				QuickSDK.getInstance().getExitNotifier().onFailed("\u9000\u51fa\u5931\u8d25", ex.getMessage());
			}
		}

	}

	@Override
	public String getChannelSdkVersion() {
		return "5.7.0";
	}

	@Override
	public String getSdkSubVersion() {
		return "7";
	}

	/**
	 * Assigned only in init. exit calls KIYUGamePlatform.getInstance() directly instead.
	 */
	private static KIYUGamePlatform platform;

	@Override
	public void init(final Activity activity) {
		try {
			Log.d(tag, "pps init");
			platform = KIYUGamePlatform.getInstance();// 获取游戏平台对象（单例）
			// The game ID comes from the app config key channel_game_id. The platform reports
			// completion through the listener, not through a return value.
			platform.initPlatform(activity, AppConfig.getInstance().getConfigValue("channel_game_id"),
					true,
					new GamePlatformInitListener() {
						@Override
						public void onSuccess() {
							// 初始化成功
							if (QuickSDK.getInstance().getInitNotifier() != null) {
								QuickSDK.getInstance().getInitNotifier().onSuccess();
							}
						}

						@Override
						public void onFail(String reason) {
							if (QuickSDK.getInstance().getInitNotifier() != null) {
								QuickSDK.getInstance().getInitNotifier().onFailed(reason, "");
							}
						}
					});
		} catch (Exception e) {
			// Catches synchronous exceptions, such as ones thrown while reading the config or
			// starting init. Failures the platform detects later arrive through onFail instead.
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(),Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public boolean isShowExitDialog() {
		return false;
	}

}
