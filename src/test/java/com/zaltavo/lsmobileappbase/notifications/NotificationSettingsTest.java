/*
 * Drives the notification settings screen end to end: each test goes through the splash, the main
 * screen and the drawer entry to open the preference activity, acts on its preferences and
 * dialogs, then checks summaries, the two preference stores and the subscription held by
 * StandInBackend. Both the default preferences and the private "LSMobile" store are read, because
 * the tests seed one and check values in the other. The ExternalResource rule from
 * AppRun.backend() wraps each test, and mMain keeps the main activity so a later settings screen
 * can be opened from the same drawer. Private members of the app are reached by reflection for the
 * team list task and the POST body builder.
 */
package com.zaltavo.lsmobileappbase.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.zaltavo.lsmobileappbase.AppRun;
import com.zaltavo.lsmobileappbase.LSMobileApp;
import com.zaltavo.lsmobileappbase.LSNotificationPreferenceActivity;
import com.zaltavo.lsmobileappbase.LSNotificationSettingActivity;
import com.zaltavo.lsmobileappbase.LSTimerSliderDialogPreference;
import com.zaltavo.lsmobileappbase.MainActivity;
import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.SplashActivity;
import com.zaltavo.lsmobileappbase.beans.PlayerInfoBean;
import com.zaltavo.lsmobileappbase.gcm.LSMobileData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lsbackend.StandInBackend;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The notification settings as the drawer's Notifications entry opens them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

	/**
	 * Set by openSettings and reused by openFromDrawer, so openFromDrawer needs openSettings to
	 * have run earlier in the same test.
	 */
	private MainActivity mMain;

	@Rule
	public final ExternalResource mBackend = AppRun.backend();

	@Test
	public void settingsOpenWithTheStoredChoicesAndLeavingSavesThemToTheServer() throws Exception {
		// Seeds the stored choices before the app starts: five checkboxes, the team code and name,
		// and two players as name and id pairs under kPlayerName and kPlayerId 1 and 2.
		defaults().edit().putBoolean("noti1", true).putBoolean("noti2", false).putBoolean("noti3", true)
				.putBoolean("noti4", false).putBoolean("noti5", false).putString("noti0", "OTT").putString("teamEntry", "Ottawa Ice")
				.putString("kPlayerName1", "Julie Tremblay").putString("kPlayerId1", "501")
				.putString("kPlayerName2", "Emma Smith").putString("kPlayerId2", "502").commit();
		// The quiet hours are kept as start and start plus length; "22 - 30" is 22:00 to 30 - 24 =
		// 6:00, which the summary shows as 10:00 pm - 06:00 am.
		prefs().edit().putString("noti7", "22 - 30").commit();
		LSNotificationPreferenceActivity s = openSettings();
		boolean[] expected = { true, false, true, false, false };
		// Checks noti1 to noti5 in order against the seeded booleans.
		for (int i = 0; i < expected.length; i++) {
			assertEquals("noti" + (i + 1), expected[i], ((CheckBoxPreference) s.findPreference("noti" + (i + 1))).isChecked());
		}
		assertEquals("10:00 pm - 06:00 am", summary(s, "noti7"));
		assertEquals("Ottawa Ice", summary(s, "noti0"));
		assertEquals("Julie Tremblay", summary(s, "noti8"));
		assertEquals("Emma Smith", summary(s, "noti9"));

		// Turns noti2 from false to true before leaving, so the saved subscription and the default
		// store must carry the change.
		click(s, "noti2");
		// The action bar's home item is one way out; the success toast is the sign the save
		// finished.
		s.onOptionsItemSelected(new ActionMenuItem(s, 0, android.R.id.home, 0, 0, "home"));
		AppRun.idleUntil(() -> s.getString(R.string.save_successful_Msg).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(s.isFinishing());
		// The subscriber id must be the same in both stores, and the backend's record for that id
		// is read back.
		String id = defaults().getString("subscriber_id", null);
		assertEquals(id, prefs().getString("subscriber_id", null));
		Map<String, String> saved = StandInBackend.getSubscription(Integer.parseInt(id));
		assertEquals("1", saved.get("sub_end_period_summary"));
		assertEquals("1", saved.get("sub_goals"));
		assertEquals("0", saved.get("sub_league_promos"));
		assertEquals("OTT", saved.get("team_code"));
		assertTrue(defaults().getBoolean("noti2", false));
	}

	@Test
	public void withoutRegistrationOrServerTheSettingsSaySo() throws Exception {
		LSNotificationPreferenceActivity s = openSettings();
		// The server is stopped only after the screen has opened, so just the save on leaving
		// fails and shows the error toast.
		StandInBackend.stop();
		s.onBackPressed();
		AppRun.idleUntil(() -> s.getString(R.string.save_error_Msg).equals(ShadowToast.getTextOfLatestToast()));
		// A failed save leaves the subscriber id matching in both stores.
		assertEquals(defaults().getString("subscriber_id", null), prefs().getString("subscriber_id", null));
		// With the server gone, the team list task's background step yields null.
		assertNull(teamListResult());

		// Without a registration id in the private store, opening the settings again is refused:
		// an error toast, MainActivity started again and the settings finishing.
		prefs().edit().remove("registration_id").commit();
		LSNotificationPreferenceActivity refused = openFromDrawer();
		assertEquals(s.getString(R.string.regisration_error_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
		assertTrue(refused.isFinishing());
	}

	@Test
	public void theTeamAndPlayersTheServerDroppedAreCleared() throws Exception {
		// the splash subscribes with the main screen's tournament (102), the team EDM (101 only) and two players
		AppRun.chooseTournament(102, 1, 12);
		// Seeds a team and two players for the server to check against the subscription the splash
		// made.
		defaults().edit().putString("noti0", "EDM").putString("teamEntry", "Edmonton Black Gold")
				.putString("kPlayerName1", "Megan Smithers").putString("kPlayerId1", "507")
				.putString("kPlayerName2", "Julie Tremblay").putString("kPlayerId2", "501").commit();
		LSNotificationPreferenceActivity s = openSettings();
		// The dropped entries are cleared after the screen opens, so the wait is on the first
		// player's summary turning to none; then the team summary, the team code and name and the
		// first player's id are gone while the second player stays.
		AppRun.idleUntil(() -> getString(R.string.none).equals(summary(s, "noti8")));
		assertEquals(getString(R.string.none), summary(s, "noti0"));
		assertNull(prefs().getString("noti0", null));
		assertNull(prefs().getString("teamEntry", null));
		assertNull(prefs().getString("kPlayerId1", null));
		assertEquals("Julie Tremblay", summary(s, "noti9"));
		assertEquals("501", prefs().getString("kPlayerId2", null));
	}

	@Test
	public void teamPickerListsTheTournamentsThenTheirTeamsByName() throws Exception {
		LSNotificationPreferenceActivity s = openSettings();
		Dialog d = openDialog(s, "noti0");
		// a tap on the list's header row chooses nothing
		ListView tournaments = (ListView) d.findViewById(R.id.tournament_list);
		// More than one child must be laid out, so the list shows a row beyond the header before
		// the touch.
		AppRun.idleUntil(() -> tournaments.getChildCount() > 1);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (10, 5) land in the top row; the one-second idle lets
		// any click handling run before the real choice.
		tournaments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
		tournaments.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		chooseRow(tournaments, "Nationals");
		final ListView teams = (ListView) d.findViewById(R.id.team_list);
		AppRun.idleUntil(() -> teams.getAdapter() != null && teams.getAdapter().getCount() > 0);
		// The teams are expected in alphabetical order.
		assertEquals(Arrays.asList("Calgary Rath", "Montreal Mission", "Ottawa Ice", "Winnipeg Wolves"), rows(teams));
		chooseRow(teams, "Montreal Mission");
		AppRun.idleUntil(() -> "Montreal Mission".equals(summary(s, "noti0")));
		// Choosing a team stores its code, its name and the id of the tournament it came from in
		// the private store.
		assertEquals("MTL", prefs().getString("noti0", null));
		assertEquals("Montreal Mission", prefs().getString("teamEntry", null));
		assertEquals("102", prefs().getString("kPrefTournamentId", null));
	}

	@Test
	public void playerPickerSearchesThePlayersOfTheTournamentAndSubscribesTheChosenOne() throws Exception {
		LSNotificationPreferenceActivity s = openSettings();
		Dialog d = openDialog(s, "noti8");
		chooseRow((ListView) d.findViewById(R.id.tournament_list), "NRL Regular Season");
		// A search with the name field empty only shows the name-required toast.
		d.findViewById(R.id.searchBtn).performClick();
		assertEquals(getString(R.string.noti_preference_player_name_null), ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.playerNameEditText)).setText("chloé");
		// The accented lower-case query must still match the capitalised full name.
		d.findViewById(R.id.searchBtn).performClick();
		final ListView players = (ListView) d.findViewById(R.id.player_list);
		AppRun.idleUntil(() -> players.getAdapter() != null);
		assertEquals(Arrays.asList("Chloé Roy"), rows(players));
		// The open dialog, still on the chosen tournament, is passed in, so pickPlayer runs a
		// second search without reopening it.
		pickPlayer(s, d, "noti8", "smith", "Emma Smith");
		// The chosen player's id becomes the subscription's players field and is stored with the
		// name as player 1.
		assertEquals("502", StandInBackend.getSubscription(subscriptionId()).get("players"));
		assertEquals("Emma Smith", prefs().getString("kPlayerName1", null));
		assertEquals("502", prefs().getString("kPlayerId1", null));
	}

	/**
	 * A 1000dp tall screen keeps both player rows laid out, since touchRow finds its row among the
	 * list's visible children.
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void anotherPlayerReplacesTheOldOneAndALongPressOrLeftSwipeClearsIt() throws Exception {
		LSNotificationPreferenceActivity s = openSettings();
		pickPlayer(s, null, "noti8", "smith", "Emma Smith");
		// A second pick for noti8 replaces the first player rather than adding one, so players
		// holds only the ids of noti8 and noti9.
		pickPlayer(s, null, "noti8", "julie", "Julie Tremblay");
		pickPlayer(s, null, "noti9", "kayla", "Kayla Smith");
		assertEquals("501,516", StandInBackend.getSubscription(subscriptionId()).get("players"));

		// Held at x 150 for 1000 ms: a long press.
		touchRow(s, "noti8", 150, 150, 1000);
		confirm();
		AppRun.idleUntil(() -> prefs().getString("kPlayerId1", null) == null);
		assertEquals(getString(R.string.none), summary(s, "noti8"));
		assertEquals("516", StandInBackend.getSubscription(subscriptionId()).get("players"));

		// Moved from x 300 to 20 in 30 ms: a left swipe.
		touchRow(s, "noti9", 300, 20, 30);
		confirm();
		AppRun.idleUntil(() -> getString(R.string.none).equals(summary(s, "noti9")));
		assertNull(prefs().getString("kPlayerId2", null));
		// With both players cleared, the players field is the empty string, not absent.
		assertEquals("", StandInBackend.getSubscription(subscriptionId()).get("players"));
	}

	@Test
	public void quietHoursSlidersSetStartAndLengthAndOkStoresThem() throws Exception {
		LSNotificationPreferenceActivity s = openSettings();
		Dialog d = openDialog(s, "noti7");
		TextView times = (TextView) d.findViewById(R.id.time_summary);
		// With no quiet hours stored, the dialog reads 9 am to 9 pm.
		assertEquals("09:00 am - 09:00 pm", times.getText().toString());
		((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(22);
		((SeekBar) d.findViewById(R.id.seekBar2)).setProgress(8);
		// Progress 22 and 8 give a start of 22 and an end of 22 + 8 = 30, shown as 06:00 am.
		assertEquals("10:00 pm - 06:00 am", times.getText().toString());
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> !d.isShowing());
		assertEquals("10:00 pm - 06:00 am", summary(s, "noti7"));
		// OK writes the value as "22-30" under noti6; it reaches noti7 only when the screen is
		// left and the save succeeds.
		assertEquals("22-30", prefs().getString("noti6", null));
		s.onBackPressed();
		AppRun.idleUntil(() -> getString(R.string.save_successful_Msg).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("22-30", prefs().getString("noti7", null));

		// a length of 0 is restored as 0
		LSNotificationPreferenceActivity again = openFromDrawer();
		// A second screen opened from the same main activity, without going through the splash
		// again.
		Dialog none = openDialog(again, "noti7");
		((SeekBar) none.findViewById(R.id.seekBar1)).setProgress(5);
		((SeekBar) none.findViewById(R.id.seekBar2)).setProgress(0);
		((AlertDialog) none).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idleUntil(() -> !none.isShowing());
		// Reopening the dialog shows the stored length of 0 rather than a default.
		assertEquals(0, ((SeekBar) openDialog(again, "noti7").findViewById(R.id.seekBar2)).getProgress());
	}

	@Test
	public void timesShowInTheTwelveHourEnglishOrTwentyFourHourFrenchForm() {
		// Hours run past 24, as the end of a range does. The twelve-hour form shows noon and
		// midnight as 00:00 pm and 00:00 am, while the twenty-four-hour form keeps 24 as 24:00 but
		// shows 30 and 36 as 6:00 and 12:00.
		int[] hours = { 0, 9, 11, 12, 13, 23, 24, 30, 36, 37 };
		String[] english = { "00:00 am", "09:00 am", "11:00 am", "00:00 pm", "01:00 pm", "11:00 pm", "00:00 am", "06:00 am", "00:00 pm", "01:00 pm" };
		String[] french = { "0:00", "9:00", "11:00", "12:00", "13:00", "23:00", "24:00", "6:00", "12:00", "13:00" };
		for (int i = 0; i < hours.length; i++) {
			assertEquals(english[i], LSTimerSliderDialogPreference.showCorrectTime(hours[i], false));
			assertEquals(french[i], LSTimerSliderDialogPreference.showCorrectTime(hours[i], true));
		}
	}

	@Test
	public void thePostBodyCarriesTheSetFieldsUnderTheServersNames() throws Exception {
		// Only set fields appear in the body: the first map has nine keys, with
		// init_registration_id sent as registration_id and init_platform present at "1" though
		// never set.
		LSMobileData data = new LSMobileData();
		data.setClient_code("lsmobile");
		data.setInit_registration_id("REG");
		data.setSub_goals("1");
		data.setSub_end_period_summary("0");
		data.setSub_game_summary("1");
		data.setSub_league_promos("0");
		data.setLang_id("2");
		data.setAction("subscribe_to_league");
		Map<String, String> first = body(data);
		assertEquals(new HashSet<String>(Arrays.asList("client_code", "init_platform", "sub_goals", "registration_id", "sub_game_summary",
				"sub_end_period_summary", "sub_league_promos", "lang_id", "action")), first.keySet());
		assertEquals("REG", first.get("registration_id"));
		assertEquals("1", first.get("init_platform"));

		// Setting the ids for an update adds them under the server's names.
		data.setSubscription_id("7");
		data.setTournament_id("102");
		data.setLeague_id("1");
		data.setSeason_id("12");
		data.setTeam_code("MTL");
		Map<String, String> update = body(data);
		assertEquals("7", update.get("subscription_id"));
		assertEquals("102", update.get("tournament_id"));
		assertEquals("1", update.get("league_id"));
		assertEquals("12", update.get("season_id"));
		assertEquals("MTL", update.get("team_code"));
	}

	// ---- helpers ----

	private static SharedPreferences defaults() {
		// The tests seed settings here, while the private "LSMobile" store from prefs() is where
		// the app's copies and the quiet hours are checked.
		return PreferenceManager.getDefaultSharedPreferences(LSMobileApp.getInstance());
	}

	private static SharedPreferences prefs() {
		return LSMobileApp.getInstance().getSharedPreferences("LSMobile", Context.MODE_PRIVATE);
	}

	private static String getString(int id) {
		return LSMobileApp.getInstance().getString(id);
	}

	/**
	 * Throws NumberFormatException if no subscriber id is stored, since parseInt gets null.
	 */
	private static int subscriptionId() {
		return Integer.parseInt(defaults().getString("subscriber_id", null));
	}

	/** The splash registers for push, the main screen opens, and its drawer's Notifications entry opens the settings. */
	private LSNotificationPreferenceActivity openSettings() throws Exception {
		// Waits for the subscriber id before tapping on, so every settings screen opens with a
		// subscription in place.
		SplashActivity splash = AppRun.startSplash();
		AppRun.idleUntil(() -> defaults().contains("subscriber_id"));
		mMain = AppRun.tapToMain(splash).get();
		return openFromDrawer();
	}

	private LSNotificationPreferenceActivity openFromDrawer() throws Exception {
		// Group 1, child 0 of the drawer is the Notifications entry; the started intent must name
		// the settings activity before that activity is built.
		AppRun.chooseInDrawer(mMain, 1, 0);
		Intent settings = shadowOf(mMain).getNextStartedActivity();
		assertEquals(LSNotificationPreferenceActivity.class.getName(), settings.getComponent().getClassName());
		LSNotificationPreferenceActivity s = Robolectric.buildActivity(LSNotificationPreferenceActivity.class, settings).setup().get();
		// An always-true condition, used here and below only to hand control to AppRun.idleUntil
		// once after setup.
		AppRun.idleUntil(() -> true);
		return s;
	}

	private static String summary(LSNotificationPreferenceActivity s, String key) {
		CharSequence summary = s.findPreference(key).getSummary();
		// A summary not yet set stays null, so comparing it with the expected text is unequal
		// instead of throwing.
		return summary == null ? null : summary.toString();
	}

	/**
	 * The row is matched by identity with the Preference object, as the list's items are the
	 * preferences themselves; a missing key fails the test.
	 */
	private static int position(LSNotificationPreferenceActivity s, String key) {
		ListView list = s.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == s.findPreference(key)) {
				return i;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	private static void click(LSNotificationPreferenceActivity s, String key) {
		int pos = position(s, key);
		// The position doubles as the item id; no view is passed, so only the list's click
		// listener sees the tap.
		s.getListView().performItemClick(null, pos, pos);
	}

	private static Dialog openDialog(LSNotificationPreferenceActivity s, String key) throws Exception {
		click(s, key);
		AppRun.idleUntil(() -> true);
		// Returns the dialog the click opened, or null if the preference shows none.
		return ((DialogPreference) s.findPreference(key)).getDialog();
	}

	/** The rows' texts: tournament short names, team names or player names. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Tournament and team rows are maps read by their name entry; player rows are beans
			// joined as first and last name; anything else goes through String.valueOf.
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map) {
				item = ((Map<?, ?>) item).get("name");
			} else if (item instanceof PlayerInfoBean) {
				item = ((PlayerInfoBean) item).getFirst_name() + " " + ((PlayerInfoBean) item).getLast_name();
			}
			rows.add(String.valueOf(item));
		}
		return rows;
	}

	/** Waits for the row to be listed, then taps it. */
	private static void chooseRow(final ListView list, final String row) throws Exception {
		// The row may not be listed yet, so the wait comes first; indexOf then gives its adapter
		// position.
		AppRun.idleUntil(() -> list.getAdapter() != null && rows(list).contains(row));
		int pos = rows(list).indexOf(row);
		list.performItemClick(null, pos, pos);
		AppRun.idleUntil(() -> true);
	}

	/** In the player picker of the key (opened unless given): the first tournament, a search, a tap on the player; waits for the summary. */
	private static void pickPlayer(final LSNotificationPreferenceActivity s, Dialog d, final String key, String search, final String name)
			throws Exception {
		// With no dialog given it opens one and picks the tournament first; with one given, the
		// tournament chosen before is kept.
		if (d == null) {
			d = openDialog(s, key);
			chooseRow((ListView) d.findViewById(R.id.tournament_list), "NRL Regular Season");
		}
		((EditText) d.findViewById(R.id.playerNameEditText)).setText(search);
		d.findViewById(R.id.searchBtn).performClick();
		chooseRow((ListView) d.findViewById(R.id.player_list), name);
		// The summary changing to the name marks the pick as stored.
		AppRun.idleUntil(() -> name.equals(summary(s, key)));
	}

	/** A finger on the preference's row from x to x2 over ms milliseconds: held in place, a long press; moved left, a swipe. */
	private static void touchRow(LSNotificationPreferenceActivity s, String key, float x, float x2, long ms) {
		ListView list = s.getListView();
		// The row is found among the visible children, so the preference must be on screen.
		View row = list.getChildAt(position(s, key) - list.getFirstVisiblePosition());
		// Touches at the row's vertical middle.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Three equal steps of ms / 3: two moves, then an up at x2. From 300 to 20 over 30 ms the
		// finger is at 206.67 after 10 ms, 113.33 after 20 ms and lifts at 20 after 30 ms.
		for (int step = 1; step <= 3; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms / 3));
			list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(),
					step < 3 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + (x2 - x) * step / 3, y, 0));
		}
	}

	/** OK in the confirmation the app asks. */
	private static void confirm() throws Exception {
		// Waits until the latest alert dialog is showing before pressing OK.
		AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** What the team list task of LSNotificationSettingActivity reports for a request to the notification server. */
	private static Object teamListResult() throws Exception {
		// Builds the nested task with a bare settings activity as its outer instance and runs its
		// background step on this thread, posting to the server URL from the app's resources.
		Constructor<?> task = Class.forName(LSNotificationSettingActivity.class.getName() + "$GetTeamFromTask")
				.getDeclaredConstructor(LSNotificationSettingActivity.class);
		Method run = task.getDeclaringClass().getDeclaredMethod("doInBackground", HttpPost[].class);
		task.setAccessible(true);
		run.setAccessible(true);
		Object t = task.newInstance(Robolectric.buildActivity(LSNotificationSettingActivity.class).get());
		return run.invoke(t, (Object) new HttpPost[] { new HttpPost(getString(R.string.noti_server_url)) });
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> body(LSMobileData data) throws Exception {
		// Calls the private body builder on a fresh activity that is not set up and turns its name
		// and value pairs into an ordered map; a repeated name keeps its last value.
		Method build = LSNotificationPreferenceActivity.class.getDeclaredMethod("buildForPost", LSMobileData.class);
		build.setAccessible(true);
		Map<String, String> body = new LinkedHashMap<String, String>();
		for (NameValuePair pair : (List<NameValuePair>) build.invoke(Robolectric.buildActivity(LSNotificationPreferenceActivity.class).get(), data)) {
			body.put(pair.getName(), pair.getValue());
		}
		return body;
	}
}
