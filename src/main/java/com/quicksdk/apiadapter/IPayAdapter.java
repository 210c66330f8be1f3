package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public interface IPayAdapter {
	void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

	/**
	 * Channel-specific parameters sent along when the order is created; may be null.
	 */
	String getPayParams();

	void pay(Activity activity, String orderId, String fixedParams, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
