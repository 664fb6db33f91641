/*
 * Opens the main screen's content the way a user does and checks what each screen shows. Each test
 * runs the backend on a fresh copy of the data files, runs the splash, taps through to
 * MainActivity and picks a drawer entry, then checks the fragment in content_frame. Loading runs
 * in background tasks whose results come back on the main looper, so every wait goes through
 * AppRun.idleUntil. A test can edit the copied feed between loads so that a reload sees new server
 * content.
 */
package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zaltavo.lsmobileappbase.rss.RSSDetailFragment;
import com.zaltavo.lsmobileappbase.rss.RSSListFragment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;

import lsbackend.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;

/** The drawer's web tab, news and About screens, opened as a user does from the main screen, and their sponsor and ad. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	/**
	 * Every address the tests expect starts with this: the backend on localhost at its default
	 * port.
	 */
	private static final String BASE = "http://localhost:" + StandInBackend.DEFAULT_PORT;

	/**
	 * Set by open, or directly by a test, before choose is used, because choose reads it.
	 */
	private MainActivity mMain;

	/**
	 * A new folder for each test, deleted after it, so feed edits never carry over into another
	 * test.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/** The stand-in's news feed, in a copy of its data files that a test can change. */
	private File mFeed;

	@Before
	public void setUp() throws Exception {
		Path from = Paths.get("stubs/data");
		Path to = mTmp.getRoot().toPath();
		// Files.walk yields a directory before its contents, so each directory is created in the
		// copy before its files arrive. The source root maps to the temporary root itself, which
		// is still empty when REPLACE_EXISTING replaces it.
		Iterator<Path> files = Files.walk(from).iterator();
		while (files.hasNext()) {
			Path file = files.next();
			Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		mFeed = new File(mTmp.getRoot(), "rss/news.xml");
		// Set before the backend starts so that it serves the copy.
		System.setProperty("lsbackend.data", to.toString());
		AppRun.startBackend();
	}

	@After
	public void tearDown() {
		// The backend is stopped before the property is cleared, so the next test starts one on
		// its own fresh copy.
		StandInBackend.stop();
		System.clearProperty("lsbackend.data");
	}

	private void editFeed(String from, String to) throws IOException {
		String feed = new String(Files.readAllBytes(mFeed.toPath()), StandardCharsets.UTF_8);
		// replaceFirst takes a regular expression. For example, "(?s)<item>.*</item>" matches
		// across lines and greedily runs from the first item to the last, which removes them all.
		// The assertion makes a pattern that matches nothing fail the test, instead of silently
		// leaving the feed unchanged.
		String changed = feed.replaceFirst(from, to);
		assertTrue(!changed.equals(feed));
		Files.write(mFeed.toPath(), changed.getBytes(StandardCharsets.UTF_8));
	}

	/** Splash, tournament 101 chosen, main screen, then the drawer entry (group 0 tabs, group 1 settings). */
	private Fragment open(int group, int child) throws Exception {
		SplashActivity splash = AppRun.startSplash();
		// Stored after the splash has loaded and before the tap, so the main screen reads it. The
		// values 101, 1 and 12 show up in the standings address.
		AppRun.chooseTournament(101, 1, 12);
		mMain = AppRun.tapToMain(splash).get();
		return choose(group, child);
	}

	private Fragment choose(int group, int child) throws Exception {
		AppRun.chooseInDrawer(mMain, group, child);
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each drawer choice pushes its fragment onto the back stack, so a count of one
				// means that exactly one screen sits above the first.
				return mMain.getSupportFragmentManager().getBackStackEntryCount() == 1;
			}
		});
		return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void webTabOpensItsAddressWithTheTournamentAndBackGoesBackInsideTheWebView() throws Exception {
		// Child 2 of group 0 is the Standings tab in the configuration the backend serves.
		WebViewFragment web = (WebViewFragment) open(0, 2);
		assertEquals("Standings", mMain.getSupportActionBar().getTitle());
		WebView webView = web.getWebView();
		ShadowWebView engine = shadowOf(webView);
		// The page address carries the league, tournament and season chosen in open.
		String standings = BASE + "/pages/standings.html?league_id=1&tournament_id=101&season_id=12";
		assertEquals(standings, engine.getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// The shadow web view keeps no history of its own loads, so the test pushes each page
		// itself. This gives back something to go back to inside the web view.
		engine.pushEntryToHistory(standings);
		// a link in the page opens inside the web view
		assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(webView, BASE + "/pages/league.html"));
		assertEquals(BASE + "/pages/league.html", engine.getLastLoadedUrl());
		engine.pushEntryToHistory(BASE + "/pages/league.html");

		// The first back is used by the web view (one goBack) and the fragment stays. The second
		// back pops the fragment and returns to Scores.
		mMain.onBackPressed();
		assertEquals(1, engine.getGoBackInvocations());
		assertEquals(1, mMain.getSupportFragmentManager().getBackStackEntryCount());
		mMain.onBackPressed();
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mMain.getSupportFragmentManager().getBackStackEntryCount() == 0;
			}
		});
		assertEquals("Scores", mMain.getSupportActionBar().getTitle());
	}

	@Test
	public void newsListsTheFeedPullingReloadsItAndAnItemOpensItsDetail() throws Exception {
		RSSListFragment news = (RSSListFragment) open(0, 1);
		assertEquals("News", mMain.getSupportActionBar().getTitle());
		final ListView list = (ListView) news.getView().findViewById(R.id.pull_to_refresh_listview);
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		assertEquals("Ottawa Ice clinch first place", list.getAdapter().getItem(0));
		assertEquals("Player of the week: Grace Taylor", list.getAdapter().getItem(2));

		// a new item on the server; the user pulls the list down
		editFeed("<item>", "<item><title>Playoff schedule released</title><link>x</link></item><item>");
		// A 100 dp pull, over the list's 60 dp threshold, converted to pixels the same way. At
		// density 1.5, for example, that is 150 px against 90 px.
		float pull = 100 * mMain.getResources().getDisplayMetrics().density;
		long now = SystemClock.uptimeMillis();
		// DOWN with the list at its top records the start, MOVE past the threshold marks the pull,
		// and UP calls the refresh listener.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 10 + pull, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 10 + pull, 0));
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 4;
			}
		});
		assertEquals("Playoff schedule released", list.getAdapter().getItem(0));

		// Position 1 now holds the item that used to be first, because the new item took position
		// 0. The list adds no header, so these are adapter positions.
		list.performItemClick(null, 1, 1);
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RSSDetailFragment;
			}
		});
		View detail = mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		assertEquals("Ottawa Ice clinch first place", text(detail, R.id.rss_title));
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		// The expected text is the parsed feed date printed by Date.toString, which uses the JVM's
		// default time zone.
		assertEquals(rfc822.parse("Mon, 02 Mar 2026 18:30:00 GMT").toString(), text(detail, R.id.rss_pubdate));
		assertTrue(text(detail, R.id.rss_description).startsWith("Julie Tremblay scored twice"));
		assertEquals(BASE + "/pages/league.html", text(detail, R.id.rss_link));
		// The detail's link leaves the app as an ACTION_VIEW intent, unlike links on the web tab.
		detail.findViewById(R.id.rss_link).performClick();
		Intent browser = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(BASE + "/pages/league.html", browser.getDataString());
	}

	@Test
	public void anEmptyOrUnreachableFeedShowsTheEmptyMessage() throws Exception {
		// Removing every item leaves a feed with no entries.
		editFeed("(?s)<item>.*</item>", "");
		final View empty = open(0, 1).getView().findViewById(R.id.empty_msg);
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		mMain.onBackPressed();
		// After back pops the news screen, stopping the backend makes the next load fail. Opening
		// news again must show the same empty message.
		StandInBackend.stop();
		final View unreachable = choose(0, 1).getView().findViewById(R.id.empty_msg);
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return unreachable.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void aboutShowsTheDeviceTheAppAndTheSubscription() throws Exception {
		// Set before the app starts. The expected model joins manufacturer and model with a space,
		// with the manufacturer's first letter capitalized.
		ShadowBuild.setManufacturer("zaltavo");
		ShadowBuild.setModel("LS-1");
		TelephonyManager phone = (TelephonyManager) LSMobileApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperatorName("Rogers");
		SplashActivity splash = AppRun.startSplash();
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The test waits until the splash has stored a non-empty subscriber_id, then
				// expects About to show that same value.
				return !PreferenceManager.getDefaultSharedPreferences(LSMobileApp.getInstance()).getString("subscriber_id", "").isEmpty();
			}
		});
		String subscription = PreferenceManager.getDefaultSharedPreferences(LSMobileApp.getInstance()).getString("subscriber_id", "");
		mMain = AppRun.tapToMain(splash).get();
		View about = choose(1, 2).getView();
		assertEquals("About", mMain.getSupportActionBar().getTitle());
		assertEquals("Zaltavo LS-1", text(about, R.id.hardware_model_val));
		assertEquals("Rogers", text(about, R.id.carrier_val));
		assertEquals(Build.VERSION.RELEASE, text(about, R.id.os_version_val));
		assertEquals("2.1.1", text(about, R.id.app_version_val));
		assertEquals(subscription, text(about, R.id.subscription_id_val));
		// The logo opens the vendor's site outside the app.
		about.findViewById(R.id.nsm_logo).performClick();
		assertEquals("http://www.appvendor.example", shadowOf(mMain).getNextStartedActivity().getDataString());
	}

	/** The main screen's scores on a tablet-wide hdpi screen: the ad takes the leaderboard size. */
	@Test
	@Config(qualifiers = "w800dp-h1280dp-hdpi")
	public void aScreenShowsTheSponsorAndAnAdOfTheSizeThatFits() throws Exception {
		// No drawer choice is made: the first screen after the tap is the scores screen, for the
		// tournament the preferences already hold.
		mMain = AppRun.tapToMain(AppRun.startSplash()).get();
		View screen = mMain.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		final View sponsor = screen.findViewById(R.id.sponsor_img);
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The sponsor image is set as a background once it arrives, so a non-null
				// background marks the end of its download.
				return sponsor.getBackground() != null;
			}
		});
		assertEquals(View.VISIBLE, sponsor.getVisibility());
		sponsor.performClick();
		assertEquals(BASE + "/pages/sponsor.html", shadowOf(mMain).getNextStartedActivity().getDataString());

		View ad = ((ViewGroup) screen.findViewById(R.id.sponsor_score)).getChildAt(0);
		assertTrue(ad instanceof PublisherAdView);
		// Measured with no constraints so the ad reports its own size. On this w800dp hdpi screen
		// that must be the leaderboard dimensions in pixels.
		ad.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertEquals(mMain.getResources().getDimensionPixelSize(R.dimen.ads_size_leaderboard_width), ad.getMeasuredWidth());
		assertEquals(mMain.getResources().getDimensionPixelSize(R.dimen.ads_size_leaderboard_height), ad.getMeasuredHeight());
	}

	/**
	 * Expects a TextView at id; any other view type throws ClassCastException.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
