/*
 * Starts a payment through the QuickSDK Payment singleton with the stored activity. run builds a
 * GameRoleInfo and an OrderInfo from fixed literal values plus a fresh order ID, then calls pay.
 * The roleJson and orderJson strings are held for callers through the getters and setters, and run
 * does not read them.
 */
package com.galravia.sdk.tgame;

import android.app.Activity;

import com.quicksdk.Payment;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import java.util.UUID;

public class PayThread  implements Runnable{

	private Activity activity;
	private String roleJson;
	private String orderJson;
	
	
	public PayThread(String roleJson,String orderJson,Activity activity){
		
		this.roleJson=roleJson;
		this.orderJson=orderJson;
		this.activity =activity;
		
	}
	
	
		
	public String getOrderJson() {
		return orderJson;
	}



	public void setOrderJson(String orderJson) {
		this.orderJson = orderJson;
	}



	public Activity getActivity() {
		return activity;
	}



	public void setActivity(Activity activity) {
		this.activity = activity;
	}



	public String getRoleJson() {
		return roleJson;
	}



	public void setRoleJson(String roleJson) {
		this.roleJson = roleJson;
	}



	@Override
	public void run() {

		// 角色信息，可以通过自定义json字符串进行传递
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerName("\ufffd\ufffd\ufffd\u01f7\ufffd\ufffd\ufffd\ufffd\ufffd");
		roleInfo.setGameRoleName("\ufffd\ufffd\ufffd");
		roleInfo.setGameRoleID("1121121");
		roleInfo.setGameUserLevel("12");
		roleInfo.setVipLevel("Vip4");
		roleInfo.setGameBalance("5000");
		roleInfo.setPartyName("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		
		// 订单信息，可以通过自定义json字符串进行传递
		OrderInfo orderInfo = new OrderInfo();
		// A random UUID with its hyphens removed gives 32 hex characters, so each run makes a
		// distinct order ID.
		orderInfo.setCpOrderID(UUID.randomUUID().toString().replace("-", ""));
		orderInfo.setGoodsName("\ufffd\ufffd\u02af");
		orderInfo.setGoodsDesc("60\u05e9");
		orderInfo.setCount(1);
		orderInfo.setPrice(1.0);
		orderInfo.setAmount(1.0);
		orderInfo.setGoodsID("001");
		orderInfo.setCallbackUrl("www.baidu.com");
		orderInfo.setExtrasParams("{1}_{2}");

		// pay runs on whichever thread executes this Runnable, with the activity held at that
		// moment.
		Payment.getInstance().pay(activity, orderInfo, roleInfo);
		
		
	}
}
