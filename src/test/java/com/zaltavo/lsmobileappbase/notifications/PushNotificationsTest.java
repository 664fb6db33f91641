/*
 * Checks how pushed messages become shown notifications: after the splash registers a
 * subscription, notifications are added to StandInBackend for that id and GCMIntentService is
 * handed a message, then the notification manager's shadow is read. The quiet-hours cases move the
 * JVM's default time zone so the local hour is whatever the case needs, and tearDown puts the
 * saved zone back after stopping the backend.
 */
package com.zaltavo.lsmobileappbase.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltavo.lsmobileappbase.AppRun;
import com.zaltavo.lsmobileappbase.GCMIntentService;
import com.zaltavo.lsmobileappbase.LSMobileApp;
import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.gcm.NotificationDetailsActivity;

import java.util.List;
import java.util.TimeZone;

import lsbackend.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Push messages: the notifications fetched from the stand-in, shown or held by the allowed hours. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

	/**
	 * Saved before each test because atHour changes the process-wide default zone.
	 */
	private TimeZone mZone;

	@Before
	public void setUp() throws Exception {
		mZone = TimeZone.getDefault();
		AppRun.startBackend();
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
		TimeZone.setDefault(mZone);
	}

	@Test
	public void aPushFetchesTheNotificationsAndEachOpensItsDetails() throws Exception {
		int id = registered();
		String page = "http://localhost:8089/pages/league.html";
		// One notification carries a page address and one an empty string; only the first is
		// expected to open a web view.
		StandInBackend.addNotification(id, "promo", "League news", "Read all about it", page);
		StandInBackend.addNotification(id, "goal", "Goal!", "OTT scores", "");
		push();
		List<Notification> shown = shownNotifications();
		assertEquals(2, shown.size());
		for (Notification n : shown) {
			Intent details = shadowOf(n.contentIntent).getSavedIntent();
			NotificationDetailsActivity a = Robolectric.buildActivity(NotificationDetailsActivity.class, details).setup().get();
			// Details with an href load that page in the web view; others show the title and text.
			if (details.hasExtra("href")) {
				assertEquals(page, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
			} else {
				assertEquals("Goal!", a.getTitle().toString());
				assertEquals("OTT scores", ((TextView) a.findViewById(R.id.noti_text)).getText().toString());
			}
		}
	}

	@Test
	public void outsideTheAllowedHoursNotificationsAreHeldUntilTheHourlyBroadcast() throws Exception {
		int id = registered();
		// Quiet hours 22-30 with the local time at 12:30: the goal is held in notiList instead of
		// shown.
		allowedHours("22-30");
		atHour(12);
		StandInBackend.addNotification(id, "goal", "Goal!", "OTT scores", "");
		push();
		assertEquals(0, shownNotifications().size());
		assertEquals(1, LSMobileApp.getInstance().notiList.size());
		// The hourly broadcast at the same hour still holds it.
		fireHourlyAlarm();
		assertEquals(1, LSMobileApp.getInstance().notiList.size());

		// At 23:30 the next broadcast shows it and empties the list.
		atHour(23);
		fireHourlyAlarm();
		assertEquals(1, shownNotifications().size());
		assertTrue(LSMobileApp.getInstance().notiList.isEmpty());
	}

	@Test
	public void allowedHoursThatCrossMidnight() {
		Context context = LSMobileApp.getInstance();
		allowedHours("22-30"); // 10 pm to 6 am
		// Half past each of 22, 23, 0 and 5 lies inside 22-30; 6, 12 and 21 lie outside, so the
		// end hour 30, that is 6 am, is not included.
		for (int hour : new int[] { 22, 23, 0, 5 }) {
			atHour(hour);
			assertTrue("22-30 at " + hour, GCMIntentService.isDisplayOrPreference(context, null));
		}
		for (int hour : new int[] { 6, 12, 21 }) {
			atHour(hour);
			assertFalse("22-30 at " + hour, GCMIntentService.isDisplayOrPreference(context, null));
		}
		// Spaces around the dash are read too; 23 - 25 allows 0:30 but not 1:30.
		allowedHours("23 - 25"); // 11 pm to 1 am
		atHour(0);
		assertTrue(GCMIntentService.isDisplayOrPreference(context, null));
		atHour(1);
		assertFalse(GCMIntentService.isDisplayOrPreference(context, null));
	}

	// ---- helpers ----

	private static SharedPreferences defaults() {
		return PreferenceManager.getDefaultSharedPreferences(LSMobileApp.getInstance());
	}

	/** The splash registers for push and on the notification server; the subscription id it stored. */
	private static int registered() throws Exception {
		AppRun.startSplash();
		AppRun.idleUntil(() -> defaults().contains("subscriber_id"));
		return Integer.parseInt(defaults().getString("subscriber_id", null));
	}

	/** "Any time" off and the allowed hours, as the settings save them. */
	private static void allowedHours(String hours) {
		// noti5 is turned off in the default store, so the hours under noti7 in the private store
		// apply.
		defaults().edit().putBoolean("noti5", false).commit();
		LSMobileApp.getInstance().getSharedPreferences("LSMobile", Context.MODE_PRIVATE).edit().putString("noti7", hours).commit();
	}

	/** Moves the default time zone so that the local time is half past the hour. */
	private static void atHour(int hour) {
		// Subtracts the minutes since UTC midnight from the wanted local minute, then folds the
		// result into -720 to 719. At 15:10 UTC with hour 0: 30 - 910 = -880, and (-880 + 2160) %
		// 1440 - 720 = 560, so GMT+09:20 and a local 00:30.
		int offset = hour * 60 + 30 - (int) (System.currentTimeMillis() / 60000 % 1440);
		offset = (offset + 1440 + 720) % 1440 - 720;
		// Formats the offset as a custom GMT+hh:mm or GMT-hh:mm zone id.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
	}

	/** The push service gets a message that new data waits on the server. */
	private static void push() {
		// The message carries JSON with new_data_since set to "0"; handleIntent runs the service's
		// work on this thread.
		Intent message = new Intent().putExtra("message", "{\"new_data_since\":\"0\"}");
		Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
	}

	private static List<Notification> shownNotifications() {
		return shadowOf((NotificationManager) LSMobileApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The alarm the app set goes off: its "com.zaltavo.lsmobile" broadcast. */
	private static void fireHourlyAlarm() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) LSMobileApp.getInstance().getSystemService(Context.ALARM_SERVICE));
		// Sends the pending operation of the next scheduled alarm, as the alarm going off would.
		alarms.peekNextScheduledAlarm().operation.send();
		AppRun.idleUntil(() -> true);
	}
}
