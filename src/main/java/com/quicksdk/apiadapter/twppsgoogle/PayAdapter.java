/*
 * pay() builds a purchase request from the order and role info and passes it to
 * KIYUGamePlatform.googlePlay. The asynchronous result code is then relayed to the SDK pay
 * notifier. A missing order or a thrown exception is reported through the same notifier, or logged
 * when no notifier is set. charge does nothing and getPayParams returns null.
 */
package com.quicksdk.apiadapter.twppsgoogle;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.iqiyi.sdk.platform.GamePlatformListener;
import com.kiyu.sdk.platform.KIYUGamePlatform;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * <b>描述: </b> <br/>
 * 支付适配器，实现com.quicksdk.apiadapter.IPayAdapter接口<br/>
 * 应用于pay(), charge()等接口对应的渠道功能。<br/>
 * <br/>
 */
public class PayAdapter implements IPayAdapter {
	private final String tag = "quicksdk apiadapter.twpps";

	private static class AdapterHolder {
		static PayAdapter instance = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.instance;
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
	}

	@Override
	public String getPayParams() {
		return null;
	}

	@Override
	public void pay(final Activity activity, final String orderId, final String fixedParams, final OrderInfo orderInfo, final GameRoleInfo gameRoleInfo) {
		Log.d(tag, "pay");
		// A null order ends here with a failure that carries an empty order ID, before any
		// platform call is made.
		if (orderInfo == null) {
			if (QuickSDK.getInstance().getPayNotifier() != null) {
				QuickSDK.getInstance().getPayNotifier().onFailed("", "\u652f\u4ed8\u5931\u8d25", "\u6ca1\u6709\u8ba2\u5355\u4fe1\u606f");
			} else {
				Log.e(tag, "\u652f\u4ed8\u5931\u8d25\uff0c\u6ca1\u6709\u8ba2\u5355\u4fe1\u606f");
			}
			return;
		}else {
			try {

				// A null gameRoleInfo throws here and is reported through the catch below.
				String serverID = gameRoleInfo.getServerID();
				// The cast truncates any fraction, so an amount of 30.99 becomes 30.
				int price = (int) orderInfo.getAmount();
				String productCode = orderInfo.getGoodsID();
				String uid = gameRoleInfo.getGameRoleID();
				String cpOrderID;
				
				// The fixed prefix plus the server ID, so server ID 12 gives ppsmobile_s12.
				String realServerName = "ppsmobile_s"+serverID;
				// Prefers the order ID passed in by the SDK. When that ID is null or empty, the CP
				// order ID from orderInfo is used instead.
				if (TextUtils.isEmpty(orderId)) {
					cpOrderID = orderInfo.getCpOrderID();
				} else {
					cpOrderID = orderId;
				}
				
				KIYUGamePlatform.getInstance().googlePlay(activity, productCode, price, uid, realServerName, cpOrderID,new GamePlatformListener() {
							@Override
							public void leavePlatform() {
								super.leavePlatform();
							}

							@Override
							public void paymentResult(int payResultCode) {
								super.paymentResult(payResultCode);
								// Only result code 2 counts as success. Every other code is
								// reported as a failure carrying the CP order ID.
								if (payResultCode == 2) {
									if (QuickSDK.getInstance().getPayNotifier() != null) {
										// Passes orderId exactly as received, which may be empty
										// when cpOrderID fell back to the CP order ID.
										QuickSDK.getInstance().getPayNotifier().onSuccess(orderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
									}
								} else {
									if (QuickSDK.getInstance().getPayNotifier() != null) {
										QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "\u652f\u4ed8\u5931\u8d25", "");
									}
								}
							}
						});
			} catch (Exception e) {
				if (QuickSDK.getInstance().getPayNotifier() != null) {
					QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(),Log.getStackTraceString(e));
				} else {
					Log.e(tag, "\u652f\u4ed8\u5931\u8d25:" + e.getMessage());
					Log.e(tag, Log.getStackTraceString(e));
				}
			}
		}
	}
}
