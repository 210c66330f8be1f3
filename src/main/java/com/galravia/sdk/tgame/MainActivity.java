/*
 * Hosts the Unity player and bridges Unity script calls to the channel SDK wrapper QuickSDKMgr and
 * to Android services. On creation it records the screen size and asks for runtime permissions.
 * Only when permissions resolve, sometimes later after a dialog and the system prompt, does it
 * play the splash video, initialize QuickSDKMgr and forward onCreate to it. The start, stop,
 * pause, resume, restart, destroy, new-intent and activity-result callbacks each call QuickSDKMgr
 * before the superclass. localVideoView is shared by playeVideo and removeLogoView, and both
 * change it only inside UI-thread runnables.
 */
package com.galravia.sdk.tgame;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galravia.sdk.utilities.SpeechRecognizerSDKMgr;
import com.qk.plugin.customservice.QKCustomService;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
	final String TAG = "hqgAndroid:";
	/**
	 * Tags the permission request so that onRequestPermissionsResult can tell its answer apart
	 * from other request codes.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	Context mContext = null;
	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper; initSDK
	 * hands it to QuickSDKMgr.
	 */
	private Handler mHandler = new Handler();
	private VideoView localVideoView = null;
	/**
	 * One reusable snapshot that isLowMemory refills on each call.
	 */
	protected ActivityManager.MemoryInfo mMemInfo;
	/**
	 * Width and height are captured once in onCreate, and onConfigurationChanged writes them back
	 * so the Unity view keeps its startup size after a configuration change.
	 */
	private int width;
	private int height;
	private SpeechRecognizerSDKMgr mSpeechRecognizerSDKMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// System.loadLibrary throws UnsatisfiedLinkError if the library is absent, which aborts
		// onCreate before any of the setup below.
		System.loadLibrary("Buglly");
		Tools.printLog("--------onCreate----------");

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		mContext = this;
		mMemInfo = new ActivityManager.MemoryInfo();
		// SDK initialization and the splash video wait on the permission outcome, while the speech
		// recognizer and customer service plugin below start at once either way.
		initPermissions();
		mSpeechRecognizerSDKMgr = new SpeechRecognizerSDKMgr(this);
		// 客服插件初始化
		QKCustomService.getInstance().init(this);
	}

	/**
	 * Replaces any earlier splash view with a new VideoView that plays the "movie" resource over
	 * the Unity view; the completion and click listeners do nothing, so the video stays on screen
	 * until removeLogoView takes it away.
	 */
	public void playeVideo() {
		// 在UI线程中执行控件或窗口实例化操作
		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			public void run() {
				super.run();
				// Removing the previous view first keeps repeated calls from stacking several
				// video views.
				if (localVideoView != null) {
					ViewGroup vg = (ViewGroup) (localVideoView.getParent());
					vg.removeView(localVideoView);
					localVideoView = null;
				}
				localVideoView = new VideoView(UnityPlayer.currentActivity);
				localVideoView.setVisibility(View.VISIBLE);
				String uri = "android.resource://" + MainActivity.this.getPackageName() + "/"
						+ MainActivity.this.getResID("movie", "drawable");
				localVideoView.setVideoURI(Uri.parse(uri));
				// Puts the video surface above the Unity player's surface so the splash is
				// visible.
				localVideoView.setZOrderOnTop(true);
				localVideoView.start();
				localVideoView.requestFocus();
				localVideoView.setClickable(false);
				ViewGroup.LayoutParams layout = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
				// 重要一步，显示最上层
				UnityPlayer.currentActivity.addContentView(localVideoView, layout);

				// 设置VideoView的播放结束监听
				localVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
				localVideoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
					}
				});
			}

		});
	}

	public String getMainDataCode() {
		// Reads the asset at bin/Data/mainData through JNIProcess and returns its content as a
		// string.
		return JNIProcess.readFromAssets(this.getAssets(), "bin/Data/mainData");
	}

	public int getResID(String name, String type) {
		// getIdentifier yields 0 when no resource matches, so callers get 0 for a missing name;
		// either outcome is logged.
		int resID = getResources().getIdentifier(name, type, getPackageName());
		if (resID <= 0) {
			Log.i("unity", "\u93b5\u53e5\u7b09\u9352\u62cc\u796b\u5a67\ufffd" + name);
		} else {
			Log.i("unity", "\u74a7\u52ec\u7c2eID : " + name + resID);
		}
		return resID;
	}

	public boolean isSdkInited() {
		return QuickSDKMgr.Instance().IsInited();
	}

	public void initNotification(String list) {
		// Leading and trailing whitespace is trimmed, while null passes through unchanged.
		QuickSDKMgr.Instance().InitNotification(list != null ? list.trim() : list);
	}

	public void cancelNotifies(String ids) {
		QuickSDKMgr.Instance().clearExtraNitifaction(ids);
	}

	public void setNotification(String txt, String time, String id, int flag) {
		QuickSDKMgr.Instance().SetNotifyAppearance(txt, time, id, flag);
	}

	public boolean isLowMemory() {
		if (mMemInfo == null) {
			mMemInfo = new ActivityManager.MemoryInfo();
		}
		((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(mMemInfo);
		return mMemInfo.lowMemory;
	}

	public boolean isLogin() {
		return QuickSDKMgr.Instance().isLogin();
	}

	public boolean isFunctionSupported(int code) {
		return QuickSDKMgr.Instance().isFunctionSupported(code);
	}

	public String callFunction(int code) {
		return QuickSDKMgr.Instance().callFunction(code);
	}

	public void initSDK() {
		QuickSDKMgr.Instance().init(mHandler, this);
	}

	public void reInitSDK() {
		QuickSDKMgr.Instance().reInitSDK();
	}

	public void onLogin() {
		QuickSDKMgr.Instance().onLogin();
	}

	public void onLogout() {
		// 此处要调用sdk的注销接口，如果sdk具有注销功能
		QuickSDKMgr.Instance().onLogout();
	}

	// 退出
	public void onQuit() {
		// Only closes this activity with no SDK call; onExit below instead goes through the SDK
		// exit flow with the given dialog texts.
		finish();
	}

	public void onExit(String confirmtext, String canceltext, String title, String message) {
		QuickSDKMgr.Instance().exit(confirmtext, canceltext, title, message);
	}

	/**
	 * 支付
	 *
	 * @param exinfo
	 *            ： 额外参数
	 */
	public void onPay(String serverID, String serverName, String gameRoleName, String gameRoleID, String gameUserBalance, String vipLvel, String gameUserLevel, String partyName,
			String productID, String productName, String productDescm, String productOrderID, String price, int buyNum, String amount, String callBackUrl, String exinfo, String extraParams) {
		// Price and amount arrive as strings and are parsed here, e.g. "6.00" becomes 6.0; a null
		// or non-numeric value throws before the SDK is reached, so no payment starts.
		double dPrice = Double.valueOf(price);
		double dAmount = Double.valueOf(amount);

		Log.i("Unity", "onPay: " + dPrice + "_aAmout: " + dAmount);

		QuickSDKMgr.Instance().onPay(serverID, serverName, gameRoleName, gameRoleID, gameUserBalance, vipLvel, gameUserLevel, partyName, productID, productName, productDescm, productOrderID,
				dPrice, buyNum, dAmount, callBackUrl, exinfo, extraParams);
	}

	/**
	 * 角色信息
	 *
	 * @param serverID
	 *            ：服务器唯一ID 
	 * @param serverName
	 *            ：服务器名称 
	 * @param gameRoleName
	 *            ：角色名称 
	 * @param gameRoleID
	 *            ：角色唯一Id 
	 * @param vipLvel
	 *            ：vip等级 标签
	 * @param gameUserLevel
	 *            ：角色等级 
	 * @param flag
	 *            ："AAA" 时为 true，否则为 false
	 */
	public void setGameRoleInfo(final String serverID, final String serverName, final String gameRoleName, final String gameRoleID, final String gameUserBalance, final String vipLvel, final String gameUserLevel,
			final String partyName, final String flag) {
		// The Thread object is used only as a Runnable that runOnUiThread executes on the UI
		// thread, so no new thread starts; flag must be non-null because equals is called on it.
		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			public void run() {
				super.run();
				Log.i("Unity", "setGameRoleInfo___"+ flag);
				boolean bFlag = false;
				if(flag.equals("AAA"))
				{
					bFlag = true;
				}
				QuickSDKMgr.Instance().setGameRoleInfo(serverID, serverName, gameRoleName, gameRoleID, gameUserBalance, vipLvel, gameUserLevel, partyName, bFlag);
			}
		});
	}
	
	/**
	 * Same as the overload above, but also passes roleCreateTime through to the SDK.
	 */
	public void setGameRoleInfo(final String serverID, final String serverName, final String gameRoleName, final String gameRoleID, final String gameUserBalance, final String vipLvel, final String gameUserLevel,
			final String partyName, final String roleCreateTime,final String flag) {
		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			public void run() {
				super.run();
				Log.i("Unity", "setGameRoleInfo___"+ flag);
				boolean bFlag = false;
				if(flag.equals("AAA"))
				{
					bFlag = true;
				}
				QuickSDKMgr.Instance().setGameRoleInfo(serverID, serverName, gameRoleName, gameRoleID, gameUserBalance, vipLvel, gameUserLevel, partyName,roleCreateTime, bFlag);
			}
		});
	}

	public void showCustomerService() {
		Log.i("Unity","MainActivity:showCustomerService()");
		QuickSDKMgr.Instance().showCustomerService();
	}

	public int getChannelType() {
		return QuickSDKMgr.Instance().getChannelType();
	}

	public String getMobileInfo() {
		return QuickSDKMgr.Instance().getMobileInfo();
	}

	public void updateApplication(String url, String version, String localInfo) {
		// UpdateActivity reads these static fields, so they are set before startActivity launches
		// it.
		UpdateActivity.DownloadUrl = url;
		UpdateActivity.AppVersion = version;
		UpdateActivity.LocalInfo = localInfo;
		Intent intent = new Intent(this, UpdateActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public String getInternalStoragePath() {
		// Returns an empty string when the context or its files directory is unavailable.
		return mContext != null && mContext.getFilesDir() != null ? mContext.getFilesDir().getPath() : "";
	}

	public String getWriteAblePath() {
		// Prefers the app-specific external Downloads directory when external storage is mounted,
		// and otherwise falls back to internal files.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
		} else {
			return mContext.getFilesDir().getPath();
		}

	}

	/***
	 * 删除logoView
	 */
	public void removeLogoView() {
		// 在UI线程中执行控件或窗口实例化操作
		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			// Clears the same field playeVideo fills, so a later playeVideo starts from an empty
			// slot.
			public void run() {
				super.run();
				if (localVideoView != null) {
					ViewGroup vg = (ViewGroup) (localVideoView.getParent());
					vg.removeView(localVideoView);
					localVideoView = null;
				}
			}

		});

		// Logged right away; when called off the UI thread this can print before the posted
		// removal has run.
		Tools.printLog("Logo view removed end");

	}

	@Override
	protected void onPause() {
		// Each lifecycle hook below notifies QuickSDKMgr first and the Unity superclass second.
		QuickSDKMgr.Instance().onPause();
		super.onPause();

	}

	/**
	 * 接收第三方Activity的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		QuickSDKMgr.Instance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		QuickSDKMgr.Instance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		QuickSDKMgr.Instance().onStart();
		super.onStart();
	}

	@Override
	protected void onResume() {
		QuickSDKMgr.Instance().onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		QuickSDKMgr.Instance().onDestroy();
		super.onDestroy();
		
		// Recognition is cancelled before the recognizer is destroyed, after the superclass
		// teardown.
		mSpeechRecognizerSDKMgr.cancelRecognization();
		/* 销毁语音识别模块  */
		mSpeechRecognizerSDKMgr.destroyRecognization();
	}

	@Override
	protected void onRestart() {
		QuickSDKMgr.Instance().onRestart();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		QuickSDKMgr.Instance().onStop();
		super.onStop();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 使用启动时记录的宽高
		mUnityPlayer.getView().getLayoutParams().width = width;
		mUnityPlayer.getView().getLayoutParams().height = height;
		Log.v("unity", width + " " + height);
		// 刷新画面
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void TakePhoto(String param) {

		// Opens WebViewActivity, passing the caller's parameter as the "type" extra.
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("type", param);
		startActivity(intent);

	}

	@TargetApi(11)
	public void copyToClipBoard(String content) {
		// Prepares a Looper for calling threads that have none, such as non-UI threads, before the
		// clipboard service is obtained.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// Tries the legacy text clipboard first; on any exception it falls back to a plain-text
		// ClipData labelled "Copy", and if that also fails the error is only logged.
		try {
			ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(content);
		} catch (Exception exx) {
			Log.d("HQG_Copy", "android.text.ClipboardManager.setText\u5a62\u8dfa\u79f4\u9369\u6940\ue1e3\u934c\u6c31\u57d7" + exx.toString());
			try {
				android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				c.setPrimaryClip(ClipData.newPlainText("Copy", content));
			} catch (Exception ex) {
				Log.d("HQG_Copy", "android.content.ClipboardManager.setText\u6fb6\u5d85\u57d7\u5bee\u509a\u7236" + ex.toString());
			}

		}

	}

	private void initPermissions() {
		// Below API 23 permissions are granted at install, so the game proceeds straight to SDK
		// setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestMissingPermissions();
		} else {
			onPermissionSuccess();
		}
	}

	private void onPermissionSuccess() {
		Log.i(TAG, "request all Permission success and then begin initSDKAndCreat success");
		if (this.getChannelType() != 14) { // 渠道类型14不播放闪屏视频
			this.playeVideo();
		}
		// The SDK is initialized with the handler and activity before QuickSDKMgr receives the
		// deferred onCreate.
		initSDK();
		QuickSDKMgr.Instance().onCreate();
	}

	private void onPermissionFail() {
		Log.i(TAG, "request Permission failed");
		// These built-in texts are kept unless all four string resources are found; any lookup
		// exception leaves the remaining defaults in place.
		String message = "\u9366\u3128\ue195\u7f03\ufffd-\u6434\u65c2\u6564-\u947a\u535e\u5d08\u6960\ufffd-\u93c9\u51ae\u6aba\u6d93\ue15e\u7d11\u935a\ue21c\u6d49\u934f\u866b\u6f48\u95c4\u6136\u7d1d\u6d60\u30e4\u7a76\u93c7\u6751\u30bd\u9428\u52ea\u7d8b\u6960\u5c7e\u7236\u93b4\u5fcb\ufffd\ufffd";
		String title = "\u93c9\u51ae\u6aba\u9422\u5ba0\ue1ec";
		String okStr = "\u9358\u660f\ue195\u7f03\ufffd";
		String cancelStr = "\u9359\u6828\u79f7";
		try {
			message = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10000"));
			title = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10001"));
			okStr = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10002"));
			cancelStr = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10003"));
		} catch (Exception e) {
			Log.i(TAG, "can not find the value in strings.xml");
		}

		// The OK button opens the system app-management settings, while cancel only closes the
		// dialog, leaving the SDK uninitialized.
		showMessageOKCancel(message, title, okStr, cancelStr, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				startActivity(intent);
			}
		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

	}

	@SuppressLint("InlinedApi")
	private void requestMissingPermissions() {
		// Filled by addPermission with the permissions that are to be requested.
		final List<String> permissionsNeeded = new ArrayList<String>();

		final List<String> permissions = new ArrayList<String>();
		permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		permissions.add(android.Manifest.permission.RECORD_AUDIO);
		permissions.add(android.Manifest.permission.READ_PHONE_STATE);
		permissions.add(android.Manifest.permission.GET_ACCOUNTS);

		for (int i = 0; i < permissions.size(); i++) {
			Log.i(TAG, "permission " + i + ":" + permissions.get(i));
			addPermission(permissionsNeeded, permissions.get(i));
		}
		if (permissions.size() > 0) {
			// When something is missing, an explanation dialog appears first: OK issues the system
			// request, whose answer arrives in onRequestPermissionsResult, and cancel goes to
			// onPermissionFail.
			if (permissionsNeeded.size() > 0) {
				String message = "\u5a13\u544a\u5799\u95c7\ufffd\u7455\u4f77\u4e92\u6d93\u5b2b\u6f48\u95c4\u6136\u7d1d\u6fe1\u509b\u7049\u95ab\u590b\u5ae8\"\u93b7\u6394\u7cb7\",\u9359\ue21d\u5158\u7035\u8270\u56a7\u5a13\u544a\u5799\u93c3\u72b3\u7876\u6769\u612f\ue511\u9286\ufffd";
				String title = "\u93c9\u51ae\u6aba\u9422\u5ba0\ue1ec";
				String okStr = "\u7ead\ue1bc\u757e";
				String cancelStr = "\u9359\u6828\u79f7";
				try {
					message = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10004"));
					title = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10001"));
					okStr = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10005"));
					cancelStr = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10003"));
				} catch (Exception e) {
					Log.i(TAG, "can not find the value in strings.xml");
				}
				showMessageOKCancel(message, title, okStr, cancelStr,
						new DialogInterface.OnClickListener() {
							@Override
							@SuppressLint("NewApi")
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.this.requestPermissions(
										permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.this.onPermissionFail();
							}
						});
				// Returning here keeps onPermissionSuccess from running until the user has
				// answered.
				return;
			} else {
				// Every listed permission is already granted, so setup runs at once.
				Log.i(TAG, "Have all permissions and enter game!");
				onPermissionSuccess();
			}
		} else {
			Log.i(TAG, "there is no permission and enter game!");
			onPermissionSuccess();
		}

	}

	private void showMessageOKCancel(String message, String title, String okStr, String cancelStr,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Not cancelable, so the dialog closes only through one of its two buttons and one of the
		// listeners always runs.
		new AlertDialog.Builder(this).setMessage(message).setTitle(title).setPositiveButton(okStr, okListener)
				.setNegativeButton(cancelStr, cancelListener).setCancelable(false).create().show();
	}

	@SuppressLint("NewApi")
	private void addPermission(List<String> permissionsNeed, String permission) {
		// An ungranted permission is added to the list only when
		// shouldShowRequestPermissionRationale returns false; when it returns true, it is only
		// logged.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, permission + "permission is not access");
			if (shouldShowRequestPermissionRationale(permission)) {
				Log.i(TAG, "shouldShowRequestPermissionRationale is true");
			} else {
				permissionsNeed.add(permission);
				Log.i(TAG, "shouldShowRequestPermissionRationale is false");
			}
		} else {
			Log.i(TAG, permission + "permission is access");
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
			// Maps each requested name to its grant result; any non-granted entry turns the
			// outcome into failure.
			Map<String, Integer> perms = new HashMap<String, Integer>();
			for (int i = 0; i < permissions.length; i++)
				perms.put(permissions[i], grantResults[i]);
			boolean isAllSuccess = true;
			for (int i = 0; i < permissions.length; i++) {
				int permissionResult = perms.get(permissions[i]).intValue();
				if (!(permissionResult == PackageManager.PERMISSION_GRANTED))
					isAllSuccess = false;
			}

			// With empty arrays the loops do nothing and isAllSuccess stays true, so setup
			// proceeds.
			if (isAllSuccess) {
				Log.i(TAG, "Request all permissions sccussful and enter game");
				onPermissionSuccess();
			} else {
				Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
				onPermissionFail();
			}

			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			onPermissionSuccess();
			break;
		}
	}

	@SuppressLint("NewApi")
	public void refreshCameraFolder(String absolutePath) {

		Log.d("Unity", "传入路径" + absolutePath);
		// The outcome is sent to Unity as "true" or "false"; any exception becomes "false", so
		// Unity gets a reply on every path.
		String result = "true";
		try {

			File file = new File(absolutePath);
			if (file.exists()) {
				// Decoding checks that the file is a readable image; a null bitmap means it is
				// not, and the result becomes "false".
				Bitmap bm = BitmapFactory.decodeFile(absolutePath);
				if (bm != null) {
					Log.d("Unity", "bitmap not null");
					// 插入系统相册
					MediaStore.Images.Media.insertImage(getContentResolver(), bm, "huaqiangu", "");
					// 通知媒体扫描该文件
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(absolutePath))));
					Log.d("Unity", "end ");
				} else {
					Log.d("Unity", "bitmap is null");
					result = "false";
				}
			} else {
				Log.d("Unity", "file is not exists");
				result = "false";
			}
		} catch (Exception ex) {
			result = "false";
		}
		UnityPlayer.UnitySendMessage("GameManager", "OnScreenShotAndSave", result);
	}

}
