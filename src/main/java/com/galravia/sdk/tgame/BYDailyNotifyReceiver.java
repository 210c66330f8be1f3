/*
 * Handles a broadcast carrying a notifyCode extra. It reads the title, content and day list saved
 * under that code and posts a notification only when today's weekday is in the list. The code is
 * held in a field and is also used as the notification id, so posting the same code again replaces
 * the earlier notification.
 */
package com.galravia.sdk.tgame;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Calendar;
import java.util.regex.Pattern;

public class BYDailyNotifyReceiver extends BroadcastReceiver {
	private int mRequestCode = -1;   

	@Override
	public void onReceive(Context i_context, Intent i_intent) {
		Bundle bundle = i_intent.getExtras();
		// A value of -1 means no code was sent, and showNotification then returns early.
		mRequestCode = bundle.getInt("notifyCode", -1);

		showNotification(i_context);
	}

	private void showNotification(Context i_context) {

		if (mRequestCode == -1) {
			Log.i("Unity", "can not find requset code");
			return;
		}

		// Each code has its own preferences file, named by appending the code to the shared
		// prefix.
		String tag = QuickSDKMgr.PREFS_NAME + mRequestCode;
		SharedPreferences config = i_context.getSharedPreferences(tag, Context.MODE_PRIVATE);

		String title = config.getString("Title", "");
		String content = config.getString("Content", "");
		String day = config.getString("Day", "");

		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekday is 0 to 6; for example,
		// Wednesday 4 gives 3.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1; // 星期几
		Log.d("Notify", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bc");
		 // Quoting is needed because + is a regex metacharacter; "1+3+5" matches Monday, Wednesday
		 // and Friday, while an empty day string never matches.
		 String[] strArray = day.split(Pattern.quote("+"));  
		boolean shouldNotify = false;
		 
		Log.d("Notify", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u06a3\ufffd" + day + "\ufffd\ufffd\ufffd\uc8fa" + weekday);
		 for (int i = 0; i < strArray.length; i++) {  
			 if (strArray[i].equals(String.valueOf(weekday)))
				{
				 shouldNotify = true;
				 break;
				}
		 }  


		if (shouldNotify) 
		{

			// getIdentifier returns 0 when the drawable is missing, which selects the app icon
			// instead.
			int smallIconId = getResID(i_context, "icon_normal_qct", "drawable");
			if (smallIconId <= 0) {
				smallIconId = i_context.getApplicationInfo().icon;
			}

			PendingIntent pendingIntent = PendingIntent.getActivity(i_context, 0,
					new Intent(i_context, MainActivity.class), 0);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(i_context)
					.setSmallIcon(smallIconId).setContentTitle(title)
					.setContentText(content);

			mBuilder.setContentIntent(pendingIntent);
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			mBuilder.setAutoCancel(true);

			NotificationManager mNotificationManager = (NotificationManager) i_context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(mRequestCode, mBuilder.build());

		}
	}
	
	/**
	 * Returns 0 when the named resource is absent from this package.
	 */
	public int getResID(Context c, String resname, String restype) {
		int i = c.getResources().getIdentifier(resname, restype,
				c.getPackageName());
		if (i <= 0) {
			Log.i("unity", "\ufffd\u04b2\ufffd\ufffd\ufffd\ufffd\ufffd\u0534" + resname);
		} else {
			Log.i("unity", "\ufffd\ufffd\u0534ID : " + resname + i);
		}
		return i;
	}

}
