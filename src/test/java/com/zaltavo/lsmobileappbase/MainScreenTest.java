/*
 * Runs the main screen end to end, entering from the splash screen while a JUnit rule serves a
 * local backend. Each test sets preferences, calls start() and then drives MainActivity with
 * Robolectric shadows. The helpers open the drawer, wait for the score list to reload and read
 * rows back as text. They also tap through to web views and back. The order matters: openScores()
 * must run before any helper that touches the scores fragment, and awaitScores compares against
 * the adapter captured before the action.
 */
package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.lsmobileappbase.utils.DateUtils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's jobs (issue 4), run from the splash against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Set by start(); the recreation step replaces it with a fresh activity.
	 */
	private MainActivity main;

	/**
	 * Set only by openScores(); scoreList, row and tapDateTab read it, so they fail until it is
	 * set.
	 */
	private ScoreTabsFragment scores;

	/**
	 * Gives each test a running backend, which the splash reads its configuration from and the web
	 * views load from.
	 */
	@Rule
	public final ExternalResource mBackend = AppRun.backend();

	/**
	 * Choosing the tournament before leaving the splash stores tournament 101, league 1 and season
	 * 12. The later URLs expect exactly those values.
	 */
	private void start(boolean chooseTournament) throws Exception {
		SplashActivity splash = AppRun.startSplash();
		if (chooseTournament) {
			AppRun.chooseTournament(101, 1, 12);
		}
		main = AppRun.tapToMain(splash).get();
	}

	private ExpandableListView drawerList() {
		return (ExpandableListView) main.findViewById(R.id.left_drawer);
	}

	/** The home button, then the drawer's slide until it is open or closed. */
	private void tapHome(boolean open) throws Exception {
		// Clicks the home menu item through the activity shadow, then waits for the drawer to
		// finish its slide.
		shadowOf(main).clickMenuItem(android.R.id.home);
		awaitDrawer(open);
	}

	private void awaitDrawer(final boolean open) throws Exception {
		final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Drives the drawer's pending scroll on each poll so the slide can progress. Both
				// open and visible must match, so a drawer halfway through its slide does not end
				// the wait.
				drawer.computeScroll();
				return drawer.isDrawerOpen(GravityCompat.START) == open && drawer.isDrawerVisible(GravityCompat.START) == open;
			}
		});
	}

	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String title() {
		return String.valueOf(main.getSupportActionBar().getTitle());
	}

	private ListView scoreList() {
		return (ListView) scores.getView().findViewById(R.id.score_list);
	}

	/** Waits for the score list's next load (a new adapter, or the no-games text). */
	private void awaitScores(final Object before) throws Exception {
		// Compares adapter identity with the one captured before the action, or accepts the
		// no-games text. A day without games may never set a new adapter, so without that second
		// test such a day would never end the wait.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return scoreList().getAdapter() != before
						|| scores.getView().findViewById(R.id.no_race_text).getVisibility() == View.VISIBLE;
			}
		});
	}

	private void openScores() throws Exception {
		scores = (ScoreTabsFragment) content();
		// With null as the previous adapter, the first adapter or the no-games text ends the wait.
		awaitScores(null);
	}

	/** The list's rows (the favourite team's header first, when there is one). */
	private View row(int position) {
		ListView list = scoreList();
		// Asks the list's adapter, which includes the header view, so position 0 is the favourite
		// team's row whenever there is one.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Period cells of a row: title, visiting and home goals, "|" between cells. */
	private static String periods(View row) {
		ViewGroup cells = (ViewGroup) row.findViewById(R.id.periods_linearlayout);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < cells.getChildCount(); i++) {
			View c = cells.getChildAt(i);
			// Skips the blank filler cell, which has no title or goal fields.
			if (c.getId() != R.id.ID_PERIODS_BLANK) {
				s.append(text(c, R.id.race_period_id)).append(' ').append(text(c, R.id.race_period_visit_id)).append(' ')
						.append(text(c, R.id.race_period_home_id)).append('|');
			}
		}
		return s.toString();
	}

	private void tapDateTab(int id, String expectedDate) throws Exception {
		// Captures the current adapter, then hides the no-games text. The text may still show from
		// the day before, and awaitScores would then return at once.
		Object before = scoreList().getAdapter();
		scores.getView().findViewById(R.id.no_race_text).setVisibility(View.GONE);
		scores.getView().findViewById(id).performClick();
		awaitScores(before);
		// The middle tab's tag holds the day now shown, so it is checked after each move.
		assertEquals(expectedDate, DateUtils.getStringFromDate((Date) scores.getView().findViewById(R.id.radio_button1).getTag()));
	}

	/**
	 * Today plus offset days, in the same yyyy-MM-dd form that DateUtils.getStringFromDate is
	 * compared against.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	@Test
	public void drawerListsTheTabsAndSettingsAndSwitchesTheContent() throws Exception {
		start(true);
		final ExpandableListView list = drawerList();
		// Two groups are expected: the configuration's tabs and the settings.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		String[] rows = { "Scores", "News", "Standings", "Notifications", "Update frequency", "About" };
		// The group and child position of each expected title, in the same order as the titles.
		int[][] at = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 0 }, { 1, 1 }, { 1, 2 } };
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		for (int i = 0; i < rows.length; i++) {
			View row = list.getExpandableListAdapter().getChildView(at[i][0], at[i][1], false, null, list);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.row_title)).getText().toString());
		}

		// Opens, closes and opens again so both directions of the toggle are exercised, and the
		// drawer stays open for the icon check.
		tapHome(true);
		tapHome(false);
		tapHome(true);
		// the tabs' icons come through ImageDownloader from the stand-in
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Converts the group/child pair to a flat list position. Subtracting the first
				// visible position is needed because getChildAt counts only views on screen. A
				// null row just means not yet laid out, and the poll repeats.
				int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2));
				View row = list.getChildAt(pos - list.getFirstVisiblePosition());
				return row != null && row.findViewById(R.id.row_icon).getBackground() != null;
			}
		});

		// Standings is group 0, child 2; it must open a web fragment and the drawer must close.
		AppRun.chooseInDrawer(main, 0, 2);
		assertTrue(content() instanceof WebViewFragment);
		assertEquals("Standings", title());
		awaitDrawer(false);

		// back goes back inside the web view first, then to the scores
		WebView web = ((WebViewFragment) content()).getWebView();
		assertEquals("http://localhost:8089/pages/standings.html?league_id=1&tournament_id=101&season_id=12",
				shadowOf(web).getLastLoadedUrl());
		// Two history entries give the web view somewhere to go back to, so the first back press
		// must call goBack once and stay on the web page.
		shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://localhost:8089/pages/league.html");
		main.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(content() instanceof WebViewFragment);
		// With nothing left to go back to, the next press must return to the scores.
		main.onBackPressed();
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content() instanceof ScoreTabsFragment;
			}
		});
		assertEquals(main.getString(R.string.score_tab), title());

		// recreated from a state without the configuration's tabs: the settings group comes first and still opens its entries
		main = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
		assertEquals(1, drawerList().getExpandableListAdapter().getGroupCount());
		AppRun.chooseInDrawer(main, 0, 0);
		assertEquals(LSNotificationPreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dailyScoresListTodaysSignedGamesWithTheFavouriteTeamOnTopAndMoveByDay() throws Exception {
		// Stores OTT as the favourite team before the screen starts, so its game should appear as
		// the list header.
		PreferenceManager.getDefaultSharedPreferences(LSMobileApp.getInstance()).edit().putString("noti0", "OTT").commit();
		start(true);
		openScores();
		// The middle tab's second text line is today's date in the "MMM dd" form of the device
		// locale.
		assertEquals(new SimpleDateFormat("MMM dd", Locale.getDefault()).format(new Date()),
				((TextView) scores.getView().findViewById(R.id.radio_button1)).getText().toString().split("\n")[1]);
		ListView list = scoreList();
		// today (1001, 1003, 1004), the favourite OTT's game 1002 in the header
		assertEquals(1, list.getHeaderViewsCount());
		// The count includes the header: one favourite game plus three others.
		assertEquals(4, list.getAdapter().getCount());
		View fav = row(0);
		// A live game shows clock and period, with a cell for each period played and the total.
		assertEquals("08:21 2nd", text(fav, R.id.status));
		assertEquals("MTL", text(fav, R.id.team_visit_name));
		assertEquals("OTT", text(fav, R.id.team_home_name));
		assertEquals("1st 0 1|2nd 1 1|T 1 2|", periods(fav));
		assertEquals(View.VISIBLE, fav.findViewById(R.id.video_area).getVisibility());

		View ot = row(1);
		// An overtime final adds an OT cell; the scoring line gives each goal's time and period.
		assertEquals("FINAL OT", text(ot, R.id.status));
		assertEquals("1st 1 1|2nd 1 1|OT 0 1|T 2 3|", periods(ot));
		assertEquals("Scoring: A. Martin (15:48 1st),M. Smithers (19:02 2nd),A. Martin (02:17 OT)", text(ot, R.id.arena_host_scoring));
		assertEquals("24", text(ot, R.id.arena_visiting_shots_num));
		assertEquals("1/4", text(ot, R.id.arena_host_power_plays_num));

		// A shootout game gets both an OT cell and an SO cell before the total.
		assertEquals("1st 1 1|2nd 1 1|OT 0 0|SO 1 0|T 3 2|", periods(row(2)));

		View later = row(3);
		// A game not started shows its start time, venue and ticket button, and its arrow column
		// is gone.
		assertEquals("7:30 PM ET", text(later, R.id.status));
		assertEquals("Scarborough Arena Gardens - Toronto, ON", text(later, R.id.race_venue));
		assertEquals(View.VISIBLE, later.findViewById(R.id.race_venue).getVisibility());
		assertEquals(View.VISIBLE, later.findViewById(R.id.ticket).getVisibility());
		assertEquals(View.GONE, later.findViewById(R.id.arrow_column).getVisibility());
		// the logos come from the stand-in
		final ImageView logo = (ImageView) later.findViewById(R.id.team_home_icon);
		// Polls until the home logo's tag changes, as the sign that the logo arrived from the
		// backend.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(logo.getTag());
			}
		});

		// the third tab moves the days on: tomorrow (OTT's 1101 in the header), then a day without games
		tapDateTab(R.id.radio_button2, day(1));
		assertEquals(1, scoreList().getAdapter().getCount() - scoreList().getHeaderViewsCount());
		assertEquals("SAS", text(row(1), R.id.team_home_name));
		// A second move forward reaches a day with no games, so the no-games text shows.
		tapDateTab(R.id.radio_button2, day(2));
		assertEquals(View.VISIBLE, scores.getView().findViewById(R.id.no_race_text).getVisibility());
		// the first tab moves them back
		tapDateTab(R.id.radio_button0, day(1));
		assertEquals(View.VISIBLE, scoreList().getVisibility());
	}

	@Test
	public void updateFrequencyIsChosenInItsDialogAndTodaysListRefreshesAtIt() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(LSMobileApp.getInstance()).edit().putString("noti0", "OTT").commit();
		start(true);
		openScores();
		tapHome(true);
		// Update frequency is group 1, child 1, and opens a single-choice dialog whose checked
		// item starts at index 2.
		AppRun.chooseInDrawer(main, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = dialog.getListView();
		assertEquals(2, choices.getCheckedItemPosition());
		choices.performItemClick(null, 0, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued main-thread work so the positive button's saving and the drawer's
		// subtitle update happen before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The full label is stored, while the drawer row shows the short form.
		assertEquals("30 seconds", main.getSharedPreferences("LSMobile", 0).getString(MainActivity.UPDATE_FREQUENCY_KEY, ""));
		assertEquals("30 s", text(drawerList().findViewById(R.id.ID_SLIDE_MUNE_UPDATE), R.id.row_sub_title));

		// closing the drawer restarts today's refresh at the new interval (it was 90 s)
		tapHome(false);
		// Polls in real time, idling the main looper and sleeping 50 ms between checks, for up to
		// 60 s. A refresh after more than 25 s and before 60 s fits the new 30 s interval, not an
		// immediate reload.
		long start = System.currentTimeMillis();
		Object before = scoreList().getAdapter();
		while (scoreList().getAdapter() == before) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("no refresh within 60 s", System.currentTimeMillis() - start < 60000);
			Thread.sleep(50);
		}
		assertTrue(System.currentTimeMillis() - start > 25000);
		// The reloaded list keeps the same header and game count.
		assertEquals(1, scoreList().getHeaderViewsCount());
		assertEquals(4, scoreList().getAdapter().getCount());
	}

	@Test
	public void tournamentIsChosenFromTheDrawerHeaderAndCarriedByScoresAndWebTabs() throws Exception {
		start(false);
		TextView header = (TextView) drawerList().findViewById(R.id.name);
		// With no tournament stored, the drawer header asks for one and a dialog prompts at start.
		assertEquals(main.getString(R.string.click_sel_tournament), header.getText().toString());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.sel_tournament), shadowOf(ask).getMessage().toString());
		// The positive button opens a popup list of tournaments.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView popup = (ListView) shadowOf(LSMobileApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		// One row besides the two tournaments; position 2 is the second tournament.
		assertEquals(1 + 2, popup.getAdapter().getCount());
		View nationals = popup.getAdapter().getView(2, null, popup);
		assertEquals("Nationals", text(nationals, R.id.name));
		assertEquals("Canadian Ringette Championships 2026", text(nationals, R.id.subtitle));
		popup.performItemClick(nationals, 2, 2);
		// Choosing it stores its tournament, league and season ids in the "LSMobile" preferences
		// and renames the drawer header.
		SharedPreferences prefs = main.getSharedPreferences("LSMobile", 0);
		assertEquals(102, prefs.getInt("tournament_id", -1));
		assertEquals(1, prefs.getInt("league_id", -1));
		assertEquals(12, prefs.getInt("season_id", -1));
		assertEquals("Nationals", header.getText().toString());

		// the scores of tournament 102: none today
		AppRun.chooseInDrawer(main, 0, 0);
		// The chosen tournament has no games today.
		openScores();
		assertEquals(View.VISIBLE, scores.getView().findViewById(R.id.no_race_text).getVisibility());
		AppRun.chooseInDrawer(main, 0, 2);
		// The standings URL now carries the newly chosen tournament's id.
		assertEquals("http://localhost:8089/pages/standings.html?league_id=1&tournament_id=102&season_id=12",
				shadowOf(((WebViewFragment) content()).getWebView()).getLastLoadedUrl());

		// then one without a season: the season chosen before is not carried on
		LSMobileApp.getInstance().mTournamentsList.get(0).setSeasonID(-1);
		((View) header.getParent()).performClick();
		popup = (ListView) shadowOf(LSMobileApp.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		popup.performItemClick(null, 1, 1);
		assertEquals(101, prefs.getInt("tournament_id", -1));
		assertEquals(-1, prefs.getInt("season_id", -1));
		AppRun.chooseInDrawer(main, 0, 2);
		assertEquals("http://localhost:8089/pages/standings.html?league_id=1&tournament_id=101",
				shadowOf(((WebViewFragment) content()).getWebView()).getLastLoadedUrl());
	}

	/** Taps a view and returns the address of the web view then on top, after checking the stand-in serves it. */
	private String tapToWebView(View view, String page) throws Exception {
		// Records the back stack size, so the check below proves the web fragment was pushed and
		// not swapped in.
		int before = main.getSupportFragmentManager().getBackStackEntryCount();
		view.performClick();
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content() instanceof WebViewFragment;
			}
		});
		assertEquals(before + 1, main.getSupportFragmentManager().getBackStackEntryCount());
		String url = shadowOf(((WebViewFragment) content()).getWebView()).getLastLoadedUrl();
		// The "\A" delimiter makes the whole response body one token, so next() reads the full
		// page served at the URL. The page must contain the expected marker.
		Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(url, in.next().contains(page));
		in.close();
		// Returns to the scores so the next tap starts from the same row views.
		main.onBackPressed();
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content() instanceof ScoreTabsFragment;
			}
		});
		return url;
	}

	@Test
	public void teamsOpenTheirRosterAndGamesTheirSummaryTicketsAndWatchNow() throws Exception {
		// a returning user, registered for push at an earlier start
		SplashActivity.init_registration_ID = null;
		String reg = "APA91-earlier";
		LSMobileApp.getInstance().getSharedPreferences("LSMobile", 0).edit().putString("registration_id", reg).commit();
		start(true);
		openScores();
		// Tournament parameters that the roster URL must carry, as stored by start(true).
		String tour = "&league_id=1&tournament_id=101&season_id=12";
		View game = row(0); // 1001, CAL at EDM, final
		// The home team's name and the visiting team's icon each open that team's roster.
		String roster = tapToWebView(game.findViewById(R.id.team_home_name), "(EDM)");
		assertEquals("http://localhost:8089/roster.php?team_id=EDM" + tour + "&registration_id=" + reg, roster);
		assertTrue(tapToWebView(game.findViewById(R.id.team_visit_icon), "(CAL)").startsWith("http://localhost:8089/roster.php?team_id=CAL&"));
		String summary = "http://localhost:8089/game.php?view=summary&game_id=1001&registration_id=" + reg;
		// Both the period cells and the arrow open the same game summary.
		assertEquals(summary, tapToWebView(game.findViewById(R.id.periods_linearlayout), "(summary)"));
		assertEquals(summary, tapToWebView(game.findViewById(R.id.arrow_img), "(summary)"));

		View later = row(3); // 1004, not started: tickets and watch now
		// Watch now opens the live page inside the app, while the ticket button hands its URL to
		// an external ACTION_VIEW intent.
		assertEquals("http://localhost:8089/game.php?view=live&game_id=1004", tapToWebView(later.findViewById(R.id.watch_now), "(live)"));
		later.findViewById(R.id.ticket).performClick();
		Intent tickets = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tickets.getAction());
		assertEquals("http://localhost:8089/game.php?view=tickets&game_id=1004", tickets.getDataString());
	}
}
