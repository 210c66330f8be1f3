/*
 * Robolectric test of MainActivity's notification scheduling. It covers stored settings, alarms
 * built from JSON, cancellation by id, and delivery through BYDailyNotifyReceiver. Expected
 * trigger times come from at, and request codes are 10 plus the notification id.
 */
package com.galravia.sdk.tgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Returns today's local date at h:m:s.000, moved by days; for example, at(1, 0, 0, 0) is
	 * tomorrow at 00:00:00.
	 */
	private static long at(int days, int h, int m, int s) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, m);
		c.set(Calendar.SECOND, s);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	@Test
	public void dailyAndOnceNotifications() {
		MainActivity a = QuickSdkTestSupport.startInitedApp();
		ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
		// Stored under the preferences file DailyNotify_11 for id 1; input that is not JSON
		// schedules no alarm.
		a.setNotification("T", "C", "1+3+5", 1);
		a.initNotification("not json");
		AppStart.runLoopers(() -> true, 0);
		SharedPreferences p = a.getSharedPreferences("DailyNotify_11", 0);
		assertEquals("T C 1+3+5", p.getString("Title", "") + " " + p.getString("Content", "") + " " + p.getString("Day", ""));
		assertEquals(0, alarms.getScheduledAlarms().size());

		a.initNotification(" {\"notifies\":[{\"t_id\":1,\"t_day\":-1,\"t_notify_time\":\"0_0_0\"},"
				+ "{\"t_id\":2,\"t_day\":2,\"t_notify_time\":\"12_0_0\"},{\"t_id\":3,\"t_day\":-1,\"t_notify_time\":\"23_59_59\"}]} ");
		AppStart.runLoopers(() -> true, 0);
		Map<Integer, ScheduledAlarm> byCode = new HashMap<>();
		for (ScheduledAlarm s : alarms.getScheduledAlarms()) {
			assertEquals(AlarmManager.RTC_WAKEUP, s.getType());
			assertEquals(BYDailyNotifyReceiver.class.getName(), shadowOf(s.operation).getSavedIntent().getComponent().getClassName());
			byCode.put(shadowOf(s.operation).getRequestCode(), s);
		}
		// Each row holds a request code, a trigger time and an interval. Entries with t_day -1
		// repeat daily (86400000 ms): 0_0_0 is expected tomorrow and 23_59_59 today. The t_day 2
		// entry fires once, two days ahead at noon.
		long[][] expected = { { 11, at(1, 0, 0, 0), 86400000 }, { 12, at(2, 12, 0, 0), 0 }, { 13, at(0, 23, 59, 59), 86400000 } };
		for (long[] e : expected) {
			ScheduledAlarm s = byCode.get((int) e[0]);
			// Drops the milliseconds so the comparison is to the whole second.
			assertEquals(e[1], s.getTriggerAtMs() - s.getTriggerAtMs() % 1000);
			assertEquals(e[2], s.getIntervalMs());
		}

		// Cancelling ids 1 and 2 removes codes 11 and 12, leaving only 13.
		a.cancelNotifies("1+2");
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(13, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());

		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so today runs from 0 to 6; on a Wednesday (4) id
		// 1 gets "4+3", which includes today, while id 3 gets "4", which does not.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		a.setNotification("T1", "C1", (today + 1) % 7 + "+" + today, 1);
		a.setNotification("T3", "C3", "" + (today + 1) % 7, 3);
		AppStart.runLoopers(() -> true, 0);
		// as delivered on a device: the extra the alarm was set with
		for (int code : new int[] { 11, 13 }) {
			new BYDailyNotifyReceiver().onReceive(a, new Intent().putExtra("notifyCode", code));
		}
		NotificationManager nm = a.getSystemService(NotificationManager.class);
		Notification n = shadowOf(nm).getNotification(11);
		assertEquals("T1 C1", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
		// Id 3's days exclude today, so delivering code 13 posts nothing, while code 11 posts T1
		// and C1.
		assertNull(shadowOf(nm).getNotification(13));
	}
}
