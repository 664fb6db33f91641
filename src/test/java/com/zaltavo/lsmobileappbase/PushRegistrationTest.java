/*
 * Checks push registration against the backend's subscription records. The splash must register
 * with GCM and then post the stored notification choices, tournament and device language.
 * ServerUtilities.register must return false and store nothing on an error answer, and must keep
 * trying while the server is down. GCMRegistrar's registered-on-server flag ties these together:
 * unregister clears it, and a lapsed flag makes the splash register the stored id again. Two
 * preference stores are read: the default one holds the choices and subscriber_id, and
 * SplashActivity.PREFERENCE_KEY holds registration_id and lang_id.
 */
package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zaltavo.lsmobileappbase.gcm.ServerUtilities;

import java.util.Map;
import java.util.concurrent.Callable;

import lsbackend.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	@Rule
	public final ExternalResource mBackend = AppRun.backend();

	/** On a French device: the language both posts carry is the device's. */
	@Test
	@Config(qualifiers = "fr")
	public void splashRegistersForPushAndTheServerHoldsTheStoredChoices() throws Exception {
		final Context app = LSMobileApp.getInstance();
		final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
		final SharedPreferences prefs = app.getSharedPreferences(SplashActivity.PREFERENCE_KEY, Context.MODE_PRIVATE);
		// the choices the notification settings stored
		defaults.edit().putBoolean("noti1", true).putBoolean("noti2", false).putBoolean("noti3", true)
				.putBoolean("noti4", false).putString("noti0", "OTT").putString("teamEntry", "Ottawa Ice")
				.putString("kPlayerId1", "501").putString("kPlayerName1", "Julie Tremblay").commit();
		AppRun.chooseTournament(101, 1, 12);

		AppRun.startSplash();
		// Waits until a subscriber id is stored, and the server holds that subscriber with the app
		// version and lang_id is saved locally. Both posts must be finished before the record is
		// read.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				String id = defaults.getString("subscriber_id", "");
				Map<String, String> held = id.isEmpty() ? null : StandInBackend.getSubscription(Integer.parseInt(id));
				return held != null && "2.1.1".equals(held.get("app_version")) && "2".equals(prefs.getString("lang_id", null));
			}
		});
		String registrationId = prefs.getString("registration_id", "");
		assertEquals(GCMRegistrar.getRegistrationId(app), registrationId);
		Map<String, String> held = StandInBackend.getSubscription(Integer.parseInt(defaults.getString("subscriber_id", "")));
		assertEquals(registrationId, held.get("registration_id"));
		// The tournament, league and season come from chooseTournament, the team code from noti0
		// and the player list from kPlayerId1.
		assertEquals("101 1 12 OTT 501", held.get("tournament_id") + " " + held.get("league_id") + " "
				+ held.get("season_id") + " " + held.get("team_code") + " " + held.get("players"));
		// The toggles arrive in order as 1 or 0, so true, false, true, false become "1 0 1 0". The
		// language id follows, as the value expected on a French device.
		assertEquals("1 0 1 0 2", held.get("sub_goals") + " " + held.get("sub_end_period_summary") + " "
				+ held.get("sub_game_summary") + " " + held.get("sub_league_promos") + " " + held.get("lang_id"));
	}

	@Test
	public void anErrorAnswerLeavesNoSubscriberId() throws Exception {
		Context app = LSMobileApp.getInstance();
		// without a registration id the server answers an error
		assertFalse(ServerUtilities.register(app, ""));
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("subscriber_id", null));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	/** The server down at the first try: register tries again and succeeds; unregistering clears the server flag. */
	@Test
	public void registerRetriesWhileTheServerIsDownAndUnregisterClearsTheFlag() throws Exception {
		Context app = LSMobileApp.getInstance();
		// Stops the backend and restarts it 500 ms later on another thread. Exceptions there are
		// swallowed, so a failed restart only shows as register returning false.
		StandInBackend.stop();
		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
					AppRun.startBackend();
				} catch (Exception e) {
				}
			}
		}.start();
		// Returns true only if register keeps trying past the outage.
		assertTrue(ServerUtilities.register(app, "APA91retry"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		ServerUtilities.unregister(app, "APA91retry");
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}

	/** A returning user whose server flag has lapsed: the splash registers the stored id on the server again. */
	@Test
	public void theSplashRegistersAReturningUserAgainWhenTheServerFlagLapsed() throws Exception {
		final Context app = LSMobileApp.getInstance();
		// Gets an id from the test GCM environment and stores it as a returning user's id.
		String registrationId = GoogleCloudMessaging.getInstance(app).register("sender");
		app.getSharedPreferences(SplashActivity.PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
				.putString("registration_id", registrationId).commit();
		assertTrue(ServerUtilities.register(app, registrationId));
		// Registers it, then clears the flag, so the splash must notice and post the stored id to
		// the server again.
		GCMRegistrar.setRegisteredOnServer(app, false);
		AppRun.startSplash();
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return GCMRegistrar.isRegisteredOnServer(app);
			}
		});
	}
}
