/*
 * Drives a customer-service chat plugin through one shared instance. It stores the latest Activity
 * passed in and opens the chat screen by an action built from the package name. It also keeps a
 * bound background service and a floating welcome menu in step with the host's lifecycle
 * callbacks. bindService and unbindService work through the stored activity's application context,
 * and the isBindService flag stops them from binding or unbinding twice.
 */
package com.qk.plugin.customservice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.qk.plugin.customservice.floatmenu.QKFloatMenu;
import com.qk.plugin.customservice.service.QKService;
import com.qk.plugin.customservice.transaction.QKTransaction;
import com.tencent.smtt.sdk.QbSdk;

public class QKCustomService {

	private Activity context;

	private boolean isDebug = false;
	private boolean isBindService = false;
	private boolean isShowFloatMenu = false;

	/**
	 * Only clears the float-menu flag and starts X5 initialization; the callbacks just log, so
	 * nothing here waits for X5 to finish.
	 */
	public void init(Context context) {
		//隐藏欢迎悬浮菜单
		isShowFloatMenu = false;
		// 初始化X5内核
		QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean b) {
				// x5内核初始化完成的回调
				Log.e("tencent x5", "onViewInitFinished " + b);
			}

			@Override
			public void onCoreInitFinished() {
				Log.e("tencent x5", "onCoreInitFinished");
			}
		});
	}

	/**
	 * 不推荐使用
	 * */
	@Deprecated
	public void showCustomService(Activity activity, CustomServiceBean customServiceBean) {
		context = activity;
		try {
			//info为空时使用默认用户
			if (customServiceBean == null) {
				customServiceBean = new CustomServiceBean();
				Log.e("qk.plugin.CustomService", "info bean is null.start with default user.");
			}
			//保存信息至文件
			CustomServiceBean.saveToSharedPreferences(context, customServiceBean);
			//启动对话页面
			startChatActivity(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示对话框
	 */
	public void show(Activity activity) {
		context = activity;
		try {
			//启动对话页面
			startChatActivity(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户信息
	 * 如果玩家正在使用客服则开启后台服务
	 */
	public void launch(Activity activity, CustomServiceBean customServiceBean) {
		// The stored activity also gives the application context that binds and unbinds the service.
		context = activity;
		try {
			//info为空时使用默认用户
			if (customServiceBean == null) {
				customServiceBean = new CustomServiceBean();
				Log.e("qk.plugin.CustomService", "info bean is null.start with default user.");
			}
			//保存信息至文件
			CustomServiceBean.saveToSharedPreferences(context, customServiceBean);
			//启动服务
			new AsyncTask<CustomServiceBean, Void, Boolean>() {
				// The player check runs off the main thread, and onPostExecute binds the service
				// back on the main thread only when the check returns true.
				@Override
				protected Boolean doInBackground(CustomServiceBean... params) {
					return QKTransaction.checkPlayerIsUsing(context, params[0]);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result) {
						Log.d("qk.cs", "开启后台服务");
						bindService();
					}
				}
			}.execute(customServiceBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示欢迎悬浮菜单
	 */
	public void showFloatMenu(final Activity activity) {
		this.context = activity;
		isShowFloatMenu = true;
		QKFloatMenu.getInstance(activity).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startChatActivity(activity);
			}
		});
		QKFloatMenu.show(activity);
	}

	/**
	 * 关闭欢迎悬浮菜单
	 */
	public void closeFloatMenu(final Activity activity) {
		isShowFloatMenu = false;
		QKFloatMenu.hide();
	}

	/**
	 * 开启对话页面
	 */
	public void startChatActivity (Context context) {
		// The action is unique per app: package com.example.game gives
		// action.custom.service.chat.com.example.game. FLAG_ACTIVITY_NEW_TASK is needed because
		// the context may not be an Activity.
		Intent intent = new Intent();
		intent.setAction("action.custom.service.chat." + context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Binding uses the stored context field, not this parameter, so if no activity was stored
		// yet, bindService does nothing and the flag stays false.
		if (!isBindService) {
			bindService();
		}
		context.startActivity(intent);
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e("qk.plugin.CustomService", "onServiceDisconnected");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder target) {
			Log.e("qk.plugin.CustomService", "onServiceConnected");
		}
	};

	/**
	 * 开启服务
	 */
	private void bindService () {
		try {
			if (!isBindService && context != null) {
				Intent service = new Intent(context, QKService.class);
				context.getApplicationContext().bindService(service, conn, Context.BIND_AUTO_CREATE);
				isBindService = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭服务
	 */
	private void unbindService () {
		try {
			// Unbinding a connection that is not bound throws, so the flag is checked here and
			// then cleared.
			if (isBindService && context != null) {
				context.getApplicationContext().unbindService(conn);
				isBindService = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unbinds first; closeFloatMenu then clears isShowFloatMenu, so a later onResume will not show
	 * the destroyed menu again.
	 */
	public void onDestroy(Activity activity) {
		unbindService();
		//destroy window menu
		closeFloatMenu(activity);
		QKFloatMenu.destroy();
	}

	/**
	 * onResume and onStop show or hide the menu only after showFloatMenu, and not once
	 * closeFloatMenu or init has cleared the flag.
	 */
	public void onResume(Activity activity) {
		if(isShowFloatMenu) {
			QKFloatMenu.show(activity);
		}
	}

	public void onStop(Activity activity) {
		if(isShowFloatMenu) {
			QKFloatMenu.hide();
		}
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public boolean isDebug() {
		return isDebug;
	}

	/**
	 * The holder class is initialized on the first getInstance call, so the single instance is
	 * created lazily and only once.
	 */
	private static class LazyHolder {
		private static final QKCustomService INSTANCE = new QKCustomService();
	}

	public final static QKCustomService getInstance() {
		return LazyHolder.INSTANCE;
	}

	public Context getContext() {
		return context;
	}
}
