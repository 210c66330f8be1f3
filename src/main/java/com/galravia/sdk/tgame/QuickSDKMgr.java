/*
 * Connects a Unity game to the QuickSDK channel SDK and its customer-service plugin on Android,
 * and schedules local notifications through AlarmManager. One lazily created instance keeps the
 * activity and handler given to init, and almost every other method uses them, so init must run
 * first. init registers the init, login, logout, pay and exit notifiers and a broadcast receiver
 * before starting the SDK. Those callbacks report back to the Unity object named by mGoName
 * through UnitySendMessage, using SDKEnum strings or the SDK's failure message. Lifecycle methods
 * forward to Sdk and the customer-service plugin, and login, logout, pay, exit and extension calls
 * are posted to the handler.
 */
package com.galravia.sdk.tgame;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.galravia.sdk.mobile.MobileInfo;
import com.galravia.sdk.mobile.Notify;
import com.galravia.sdk.mobile.NotifyContainer;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.regex.Pattern;

public class QuickSDKMgr {
	final String TAG = "hqgAndroid:";
	/**
	 * Created on the first Instance() call and kept for the life of the process.
	 */
	private static QuickSDKMgr mInstance = null;
	private Activity mActivity = null;
	/**
	 * Supplied by init; onLogin, onLogout, exit, onPay, callFunction and the login failure
	 * callback post their work here, so they run on this handler's thread.
	 */
	private Handler 			mHandler;

	/**
	 * Every UnitySendMessage in this class targets this GameObject, so it must define each
	 * receiving method (OnInitializeCompleted, OnLoginCompleted, OnPayResult and the rest).
	 */
	private String mGoName = "GameManager";
	/**
	 * Passed to Sdk init and to the customer-service bean on login; init replaces this and the key
	 * when the xianxing_flag resource reads "true".
	 */
	private String mProductCode =	"YOUR_QUICKSDK_PRODUCT_CODE";
	private String mProductKey =	"YOUR_QUICKSDK_PRODUCT_KEY";
	
	/**
	 * Set true only by the init success callback and false by the failure callback; read through
	 * IsInited.
	 */
	private boolean mIsInited = false;

	/**
	 * Keeps the channel-14 video from playing again when init succeeds a second time after
	 * reInitSDK.
	 */
	private boolean mIsPlayedVideo = false;
	
	
	/**
	 * SetNotifyAppearance appends flag + startTag to this prefix, so flag 3 writes to the file
	 * "DailyNotify_13".
	 */
	public static final String PREFS_NAME = "DailyNotify_";
	public static final String PREFS_NAME_0 = "DailyNotify_0";
	public static final String PREFS_NAME_1 = "DailyNotify_1";
	public static final String PREFS_NAME_2 = "DailyNotify_2";    
	
	
	public boolean IsInited()
	{
		return mIsInited;
	}
	
	public static QuickSDKMgr Instance()
	{
		if (mInstance == null) {
			mInstance = new QuickSDKMgr();
		}
		return mInstance;
	}
	
	
	/**
	 * The notifiers are registered before Sdk init so that its callbacks have a listener, and the
	 * product pair is chosen before it is handed to the SDK.
	 */
	public void init(Handler handler, Activity activity)
	{
		mHandler = handler;
		mActivity = activity;
		
		
		setInitNotifier();  
		setLoginNotifier();
		setLogoutNotifier();
		setPayNotifier();
		setExitNotifier(); 		
		setZaloShareNotifier();

		QuickSDK.getInstance().setIsLandScape(true);

		// Looks up the string resource by name; only the exact text "true" selects the alternate
		// code and key.
		boolean bIsXianXing = mActivity.getResources().getString(CPResourceUtil.getStringId(mActivity, "xianxing_flag")).equals("true");
		if(bIsXianXing == true) {
			mProductCode = "YOUR_XIANXING_PRODUCT_CODE";
			mProductKey = "YOUR_XIANXING_PRODUCT_KEY";
		}
		
		Sdk.getInstance().init(mActivity, mProductCode, mProductKey);
		
	}
	
	/**
	 * Called from the init failure callback, so each failure starts another init with the same
	 * code and key on the UI thread.
	 */
	public void reInitSDK() {
		mActivity.runOnUiThread(new Runnable() {  
            @Override  
            public void run() {
        		Sdk.getInstance().init(mActivity, mProductCode, mProductKey);
            }  
        }); 
	}
	
	/**
	 * ToCreate is passed unchanged to the SDK; the overload below differs only in leaving the role
	 * creation time unset.
	 */
	public void setGameRoleInfo(String serverID,String serverName,String gameRoleName,String gameRoleID,String gameUserBalance,String vipLvel,String gameUserLevel,/*玩家帮派名称*/String partyName,/*玩家创建角色时间*/ String roleCreateTime,boolean ToCreate)
	{
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerName(serverName);
		roleInfo.setServerID(serverID);
		roleInfo.setGameRoleName(gameRoleName);//角色名称
		roleInfo.setGameRoleID(gameRoleID);
		roleInfo.setGameBalance(gameUserBalance);//玩家游戏币
		roleInfo.setGameUserLevel(gameUserLevel);//角色等级
		roleInfo.setVipLevel(vipLvel);//玩家vip等级
		roleInfo.setPartyName(partyName);
		
		roleInfo.setRoleCreateTime(roleCreateTime); 
		
		Log.i("Unity","sdk \u951f\u65a4\u62f7\u951f\ufffd setGameRoleInfo___"+ToCreate);
		User.getInstance().setGameRoleInfo(mActivity, roleInfo,ToCreate);
		
	}
	
	public void setGameRoleInfo(String serverID,String serverName,String gameRoleName,String gameRoleID,String gameUserBalance,String vipLvel,String gameUserLevel,/*玩家帮派名称*/String partyName,boolean ToCreate)
	{
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerName(serverName);
		roleInfo.setServerID(serverID);
		roleInfo.setGameRoleName(gameRoleName);//角色名称
		roleInfo.setGameRoleID(gameRoleID);
		roleInfo.setGameBalance(gameUserBalance);//玩家游戏币
		roleInfo.setGameUserLevel(gameUserLevel);//角色等级
		roleInfo.setVipLevel(vipLvel);//玩家vip等级
		roleInfo.setPartyName(partyName);
		Log.i("Unity","sdk \u951f\u65a4\u62f7\u951f\ufffd setGameRoleInfo___"+ToCreate);
		User.getInstance().setGameRoleInfo(mActivity, roleInfo,ToCreate);
		
	}
	
	public void showCustomerService() {
		Log.i("Unity", "QickSDKMgr:showCustomerService()");
        QKCustomService.getInstance().show(mActivity);
	}
	
	
	/**
	 * 设置渠道SDK的初始化回调通知，必须在初始化前实现
	 */
	private void setInitNotifier()
	{
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
            public void onSuccess() {
                Log.d("init test", "init success");
                // Channel type 14 casts the activity to MainActivity, so on that channel init must
                // have been given a MainActivity.
                if(mIsPlayedVideo == false && QuickSDKMgr.this.getChannelType() == 14) {
                	MainActivity ma = (MainActivity)mActivity;
                	ma.playeVideo(); 
                	mIsPlayedVideo = true;
                }
                
                
                mIsInited = true;
                // Unity gets "YES" on success but the raw SDK message on failure, so the receiver
                // must compare against SDKEnum.YES rather than check for "NO".
                UnityPlayer.UnitySendMessage(mGoName, "OnInitializeCompleted", SDKEnum.YES);
            }
 
            @Override
            public void onFailed(String msg, String trace) {
                Log.d("init test", "init failed:" + msg);
                mIsInited = false;
                UnityPlayer.UnitySendMessage(mGoName, "OnInitializeCompleted", msg);
                // Unity is told about the failure first, then a new init is scheduled.
                reInitSDK();
            }
        });
	}
	
	/**
	 * 设置渠道SDK的登录回调通知，必须实现
	 */
	private void setLoginNotifier()
	{
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				Log.d("login test", "login onSuccess");
	            // A success callback with a null userInfo sends nothing to Unity.
	            if(userInfo != null){
					Log.d("login info", "uid:" + userInfo.getUID() + " name:" + userInfo.getUserName());
					// Payload is token, UID and user name joined by "#_&_#", for example
					// "tok#_&_#42#_&_#ann".
					UnityPlayer.UnitySendMessage(mGoName, "OnLoginCompleted", userInfo.getToken() + "#_&_#"  + userInfo.getUID() + "#_&_#"  + userInfo.getUserName());
					// 登录成功后启动客服SDK
					CustomServiceBean customservicebean = new CustomServiceBean();
					customservicebean.setUid(userInfo.getUID());
					customservicebean.setUsername(userInfo.getUserName());
					customservicebean.setProductCode(mProductCode);
					// Customer service is launched only here, after a successful login, with that
					// user's identity and the current product code.
					QKCustomService.getInstance().launch(mActivity, customservicebean);
	            }      			
			}
			@Override
			public void onCancel(){
				Log.d("login test", "login onCancel");
				UnityPlayer.UnitySendMessage(mGoName, "OnLoginCompleted", SDKEnum.CANCEL);
			}
			@Override
			public void onFailed(String msg, String trace) {
				Log.d("login test", "login failed:" + msg);
				// Unlike the other callbacks, the failure result is posted to the handler instead
				// of being sent directly.
				mHandler.post(new Runnable() {
					public void run() {
						UnityPlayer.UnitySendMessage(mGoName, "OnLoginCompleted", SDKEnum.NO);
					}
				});
			}
		});
	}
	
	/**
	 * 设置渠道SDK的注销登录回调通知
	 */
	private void setLogoutNotifier()
	{
		// Logout success sends "YES"; failure sends the SDK's message text.
		QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
			@Override
            public void onSuccess() {
                Log.d("logout test", "logout success");
                UnityPlayer.UnitySendMessage(mGoName, "OnLogoutCompleted", SDKEnum.YES);
            }
			@Override
            public void onFailed(String msg, String trace) {
                Log.d("logout test", "logout failed:" + msg);
				UnityPlayer.UnitySendMessage(mGoName, "OnLogoutCompleted", msg);
            }
        });
	}
	
	/**
	 * 设置渠道SDK的充值回调通知
	 */
	private void setPayNotifier()
	{
		// Success sends "YES", cancel sends "CANCEL" and failure sends the raw message; order ids
		// and extras are only logged.
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
			@Override
			public void onSuccess(String quickOrderId, String cpOrderId, String extrasParams) {
				Log.d("pay test", "pay success:" + cpOrderId + " ,extrasParams:" + extrasParams);
				UnityPlayer.UnitySendMessage(mGoName, "OnPayResult", SDKEnum.YES);				
			}
			@Override
			public void onCancel(String cpOrderId) {
				Log.d("pay test", "pay cancel:" + cpOrderId);
				UnityPlayer.UnitySendMessage(mGoName, "OnPayResult", SDKEnum.CANCEL);				
			}
			@Override
			public void onFailed(String cpOrderId, String msg, String trace) {
				Log.d("pay test", "pay failed:" + msg);
				UnityPlayer.UnitySendMessage(mGoName, "OnPayResult", msg);				
			}
		});
	}
	
	/**
	 * 设置渠道SDK的退出回调通知
	 */
	private void setExitNotifier()
	{
		// On success the activity is finished and Unity gets no message; only failure reports
		// "NO".
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				mActivity.finish();
			}

			@Override
			public void onFailed(String msg, String trace) {
				
				UnityPlayer.UnitySendMessage(mGoName, "OnExitResult", SDKEnum.NO);
			}
		});
	}
	
	/**
	 * 注册接收Zalo登录结果的广播
	 */
	private void setZaloShareNotifier()
	{
		// Registered once in init and unregistered in onDestroy, so the two calls stay paired on
		// the same activity.
		Log.i("hqgAndroid", "setZaloShareNotifier");
		IntentFilter filter = new IntentFilter();  
		filter.addAction("com.quicksdk.htc.zalo.share.LOGINSUCCESS");
		mActivity.registerReceiver(myReceiver, filter);
	}
	
	/**
	 * Forwards the five fields joined by "#_&_#"; touid is a copy of uid, so the last two fields
	 * always match, and an absent extra appears as the text "null".
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		  
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String appid = intent.getStringExtra("app_id");  
	        String appsecret = intent.getStringExtra("app_secret");  
	        String code=intent.getStringExtra("code");  
	        String fromuid = intent.getStringExtra("uid");
	        String touid = fromuid;
	        String code_flag = "#_&_#";
	        Log.i("hqgAndroid:", "login zalo info => appid:" + appid + "code:" + code + "fromuid:" + fromuid + "touid:" + touid); 
	        UnityPlayer.UnitySendMessage(mGoName, "OnZaloLoginResult", appid+ code_flag +appsecret
	        		+ code_flag + code + code_flag + fromuid + code_flag + touid);
	    }
	};
	
	
	// 调用对应的API接口
	public void onStart()
	{
		Sdk.getInstance().onStart(mActivity);
	}
	
	public void onResume()
	{
		Sdk.getInstance().onResume(mActivity);		
		//客服SDK
		QKCustomService.getInstance().onResume(mActivity);
	}
	
	/**
	 * Clears mActivity after the teardown, so later calls that use the activity need init to be
	 * called again.
	 */
	public void onDestroy()
	{
		Sdk.getInstance().onDestroy(mActivity);
		
		//客服SDK
		QKCustomService.getInstance().onDestroy(mActivity);
		// The null check stops a second onDestroy from unregistering the receiver again.
		if (mActivity != null) {
			mActivity.unregisterReceiver(myReceiver);
		}
		mActivity = null;
		
		Log.d("OnDestroy", "Quick SDK onDestroy");
	}
	
	public void onRestart()
	{
		Sdk.getInstance().onRestart(mActivity);
	}
	
	public void onStop()
	{
		Sdk.getInstance().onStop(mActivity);
		//客服SDK
		QKCustomService.getInstance().onStop(mActivity);
	}
	
	public void onPause()
	{
		Sdk.getInstance().onPause(mActivity);		
		// Unity is notified of every pause after the SDK has handled it.
		UnityPlayer.UnitySendMessage(mGoName, "OnMainPause", SDKEnum.YES);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
	}
	
	public void onNewIntent(Intent iIntent)
	{
		Sdk.getInstance().onNewIntent(iIntent);
	}

	
	public void onCreate()
	{
		Sdk.getInstance().onCreate(mActivity);
	}
	
	public void onLogin()
	{
		mHandler.post(new Runnable() {
			public void run() {
				User.getInstance().login(mActivity);
			}
		});
	}

	/**
	 * When QuickSDK shows its own exit dialog, the SDK exit runs directly; otherwise the caller's
	 * texts are used to build a confirmation dialog.
	 */
	public void exit(final String okStr, final String cancelStr, final String titleStr, final String msg)
	{
		mHandler.post(new Runnable() {
			public void run() {
				if(QuickSDK.getInstance().isShowExitDialog()){
					Log.i(TAG, "Exit game with Quick method");
					Sdk.getInstance().exit(mActivity);
				}else{
					Log.i(TAG, "Exit game with custom method");
					exitWithInfo(okStr, cancelStr, titleStr, msg);
				}
			}
		});

	}
	
	/**
	 * OK calls Sdk exit, whose success callback finishes the activity; Cancel only closes the
	 * dialog.
	 */
	public void exitWithInfo(String okStr, String cancelStr, String titleStr, String msg) {
		AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
		ad.setTitle(titleStr);
		ad.setMessage(msg);
		ad.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				Sdk.getInstance().exit(mActivity);
			}
		});
		ad.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		ad.create().show();
	}
	
	public void onLogout()
	{
		mHandler.post(new Runnable() {
			public void run() {
				User.getInstance().logout(mActivity);				
			}
		});
	}
	/**
	 * Finishes the activity directly, without going through the SDK exit flow.
	 */
	public void onQuit()
	{

		mActivity.finish();
	}
	
	/**
	 * amount is passed through as given rather than computed, so the caller supplies price * count
	 * itself, for example price 0.99 with count 10 needs amount 9.9.
	 */
	public void onPay(final String serverID,final String serverName,final String gameRoleName,final String gameRoleID,final String gameUserBalance,final String vipLvel,final String gameUserLevel,final String partyName,String productID,final String productName, final String productDescm,final String productOrderID,final double price,final int count,final double amount,final String callbackUrl , final String extrasParam ,final String quantifier)
	{
		mHandler.post(new Runnable() {
			public void run() {
				GameRoleInfo roleInfo = new GameRoleInfo();
				roleInfo.setServerID(serverID);// 设置玩家角色所在服务器编号
				roleInfo.setServerName(serverName);// 设置服务器名称
				roleInfo.setGameRoleName(gameRoleName);// 设置玩家角色名称
				roleInfo.setGameRoleID(gameRoleID);// 设置玩家角色编号
				roleInfo.setGameBalance(gameUserBalance);// 设置玩家角色游戏余额
				roleInfo.setGameUserLevel(gameUserLevel);// 设置玩家角色游戏等级
				roleInfo.setVipLevel(vipLvel);// 设置玩家角色Vip等级
				roleInfo.setPartyName(partyName);// 设置玩家角色帮派名称
				
				Log.d("roleInfo info", roleInfo.getServerName()+"_"+roleInfo.getGameRoleName()+"_"+roleInfo.getGameRoleID()+"_"+
						roleInfo.getGameBalance()+"_"+roleInfo.getGameRoleLevel()+"_"+roleInfo.getVipLevel()+"_"+roleInfo.getPartyName());
				
				
				
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setCpOrderID(productOrderID);// 设置CP订单号
				orderInfo.setGoodsName(productName);// 设置商品名字
				orderInfo.setGoodsDesc(productDescm);// 设置商品描述
				orderInfo.setCount(count);// 设置购买商品的数量,如游戏币数量
				orderInfo.setPrice(price);// 设置单价,如:游戏币单价
				orderInfo.setAmount(amount);// 设置总价price*count
				
				//可选参数
				//商品SKU编号
				orderInfo.setGoodsID(productID);
				//设置此次订单支付完成后的通知地址
				orderInfo.setCallbackUrl(callbackUrl);
				//扩展参数
				orderInfo.setExtrasParams(extrasParam);
				/**
				 * 设置购买商品的单位(如颗、个、把)
				 */
				orderInfo.setQuantifier(quantifier);
				
				Log.d("order info", orderInfo.getCpOrderID()+"_"+orderInfo.getGoodsName()+"_"+orderInfo.getGoodsName()+"_"+
						orderInfo.getGoodsDesc()+"_"+orderInfo.getCount()+"_"+orderInfo.getPrice()+"_"+orderInfo.getAmount()+"_"+orderInfo.getGoodsID()+"_"+
						orderInfo.getCallbackUrl()+"_"+orderInfo.getExtrasParams());
				
				// The outcome reaches Unity later through the PayNotifier, not through this call.
				Payment.getInstance().pay(mActivity, orderInfo,roleInfo);
				
			}
		});		
	}
	
	/**
	 * 获取渠道类型。
	 * @return	渠道类型编号。
	 */
	public int getChannelType() {
		// Value 14 is the channel that plays the intro video in the init callback.
		return Extend.getInstance().getChannelType();
	}
	
	/**
	 * 判断QuickSDK是否支持该功能。
	 * @param type	功能类型。
	 * @return	true 支持，false不支持。
	 */
	public boolean isFunctionSupported(int type) {
		return Extend.getInstance().isFunctionSupported(type);
	}
	
	/**
	 * 调用扩展功能
	 * @param type 功能类型
	 */
	public String callFunction(final int type) {
		// Returns "YES" as soon as the work is posted, before the extension call runs, so the
		// return value says nothing about its result.
		mHandler.post(new Runnable() {
			public void run() {
				Extend.getInstance().callFunction(mActivity, type);
			}
		});
		return SDKEnum.YES;
	}
	
	/** 
	 * 判断用户是否已登录。
	 * @return	true 已登录，false未登录。
	 */
	public boolean isLogin() {
		return User.getInstance().isLogin(mActivity);		
	}
		
	// 获取设备信息
	public String getMobileInfo()
	{
		// The three helpers fill the same MobileInfo before it is serialized by
		// Tools.parseObjToJson; an empty or null result is logged and still returned.
		MobileInfo info = new MobileInfo();

		getMobileModel(info);
		getResolution(info);
		getCpuInfo(info);
		
		String mobileParam = Tools.parseObjToJson(info);
		if(mobileParam == "" || mobileParam == null)
		{
			Log.d("mobile info", "\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u951f\u65a4\u62f7\u606f");
		}
		return mobileParam;
	}
	
	// 获取手机型号
	private void getMobileModel(MobileInfo info)
	{
		info.MobileBrand = android.os.Build.BRAND; // 手机品牌
		info.MobileModel = android.os.Build.MODEL; // 手机型号

		info.OSVesion = android.os.Build.VERSION.RELEASE; // 操作系统版本

		// getDeviceId needs the phone-state permission to be granted to the app.
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		info.UUID = tm.getDeviceId();
	 
	}
	
	// 获取屏幕分辨率
	private void getResolution(MobileInfo info)
	{
		Display display = mActivity.getWindowManager().getDefaultDisplay();  
	    DisplayMetrics displayMetrics = new DisplayMetrics();  
	    display.getMetrics(displayMetrics);  
	    // DisplayMetrics.density is a scale factor, for example 2.0 at 320 dpi, not a
	    // dots-per-inch count.
	    info.ScreenDpi = displayMetrics.density;
	    info.ScreenW = displayMetrics.widthPixels;
	    info.ScreenH = displayMetrics.heightPixels;
	}
	
	// 获取CPU信息
	private void getCpuInfo(MobileInfo info)
	{
		// Reads the first two lines of /proc/cpuinfo; for "Processor : AArch64 rev 4" the tokens
		// from index 2 give CpuType "AArch64 rev 4 " with a trailing space.
		String cpuInfoPath = "/proc/cpuinfo";
    	String[] cpuInfo = {"", ""};
        // Any I/O or runtime error, such as a missing line or a line with fewer than three tokens,
        // is only logged, leaving whatever was gathered before it.
        try (BufferedReader reader = new BufferedReader(new FileReader(cpuInfoPath), 8192)) {
            String[] loadAvg = reader.readLine().split("\\s+");
            for (int i = 2; i < loadAvg.length; i++)
                cpuInfo[0] += loadAvg[i] + " ";
            
            loadAvg= reader.readLine().split("\\s+");
            // CpuFrequency is just the third whitespace-separated token of the second line.
            cpuInfo[1] += loadAvg[2];
        } catch (IOException | RuntimeException e) {
        	Log.d("cpu info", "\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u8857\u4f19\u62f7CPU\u951f\u65a4\u62f7\u606f");
        }

		Log.i("Unity", "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
		info.CpuType = cpuInfo[0];
		info.CpuFrequency = cpuInfo[1];
	}
	
	/**
	 * 清除额外通知信息
	 *
	 * @param tagList 以"+"分割的
	 */
	public void clearExtraNitifaction(String tagList) {
		// tagList "1+3" cancels the alarms with request codes 11 and 13; null or empty does
		// nothing, and a non-numeric tag throws NumberFormatException.
		Intent myIntent = new Intent(mActivity, BYDailyNotifyReceiver.class);
		if (tagList != null && !tagList.isEmpty()) {
			String[] tags = tagList.split(Pattern.quote("+"));
			for (int i = 0; i < tags.length; i++) {
				int tag = Integer.parseInt(tags[i]);
				myIntent.putExtra("notifyCode", tag + startTag);

				// Cancelling matches the alarm set in InitNotification by the same receiver class
				// and request code tag + startTag.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, tag + startTag,
						myIntent, 0);

				AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
			}
		}
	}
	
	/**
	 * 初始化本次的通知
	 *
	 * @param extraParam
	 */
	public void InitNotification(String extraParam) {

		// Parses the JSON into a NotifyContainer on the UI thread and schedules one alarm for each
		// entry that has an "H_M_S" time.
		mActivity.runOnUiThread(new Runnable() {
    		@Override  
            public void run() { 
    			Intent myIntent = new Intent(mActivity, BYDailyNotifyReceiver.class);
    			if (extraParam != null && extraParam != "") {
    				
    				NotifyContainer container = Tools.parseJsonToObj(extraParam, NotifyContainer.class);
    				if (container != null && container.notifies != null && container.notifies.size() > 0) {
    					for (int i = 0 ; i < container.notifies .size(); i++){
    						
    						Notify notify = container.notifies.get(i);
    						
    						if (notify.t_notify_time != null && notify.t_notify_time != "") {
    							int hour, min, second;
    							String[] timeArr = notify.t_notify_time.split("_");
    							// An entry whose time has fewer than three underscore-separated
    							// parts is skipped.
    							if (timeArr != null && timeArr.length >= 3) {
    								hour = Integer.parseInt(timeArr[0]);
    								min = Integer.parseInt(timeArr[1]);
    								second = Integer.parseInt(timeArr[2]);

    								Calendar calendar = Calendar.getInstance();
    								// Only hour, minute and second are replaced, so the alarm
    								// falls on today's date before any day offset.
    								calendar.set(Calendar.HOUR_OF_DAY, hour);
    								calendar.set(Calendar.MINUTE, min);
    								calendar.set(Calendar.SECOND, second);
    								// A positive t_day moves the alarm that many days ahead, so
    								// "8_30_0" with t_day 2 fires at 08:30:00 two days from now.
    								if (notify.t_day > 0) {
    									calendar.add(Calendar.DAY_OF_MONTH, notify.t_day);
    								}
    								//如果是重复的,则判断是否已经过期,过期则明天继续^_^
    								if (notify.t_day == -1 && calendar.getTimeInMillis() < System.currentTimeMillis()) {
    									calendar.add(Calendar.DAY_OF_MONTH, 1);
    								}

    								// The extra and the request code both carry t_id + startTag,
    								// so entry id 2 uses code 12.
    								myIntent.putExtra("notifyCode", notify.t_id + startTag);
    								// intent to broadcast when this alarm come (true alarm)
    								PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
    										notify.t_id + startTag, myIntent, 0);

    								AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
    								// Any earlier alarm with this request code is cleared first,
    								// so calling again replaces an entry instead of adding
    								// another.
    								alarmManager.cancel(pendingIntent);
    								if (notify.t_day == -1) {
    									alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
    											calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    								} else {
    									alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    								}
    							}
    						}
    					}
    				}else{
    					Log.d("Unity", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7" + extraParam);
    				}
    			}
            }  
        }); 
	}
	
	/**
	 * 设置提醒种类的外观
	 * @param title
	 * @param content
	 * @param day
	 * @param flag
	 */
	public void SetNotifyAppearance(String title,String content,String day,int flag)
	{
		mActivity.runOnUiThread(new Runnable() {  
            @Override  
            public void run() { 
                // Writes Title, Content and Day to the preferences file for flag + startTag, the
                // same offset used by the alarm codes, and commit writes synchronously.
                SharedPreferences prefs = mActivity.getSharedPreferences(QuickSDKMgr.PREFS_NAME+(flag+startTag),Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit(); 
                
                editor.putString("Title", title);
                
                editor.putString("Content", content);  
                
                editor.putString("Day", day);
                editor.commit(); 
            }  
        });       
	}	
	
	/**
	 * Offset added to every notification id in request codes, the notifyCode extra and preference
	 * file names; all three places must use the same value.
	 */
	private final int startTag = 10;
}
