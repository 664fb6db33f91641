package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import java.util.concurrent.Callable;

import lsbackend.StandInBackend;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as its user does, against the stand-in backend: the tests' one way in. */
public final class AppRun {

	private AppRun() {
	}

	public static void startBackend() throws Exception {
		StandInBackend.start(StandInBackend.DEFAULT_PORT);
	}

	/** The stand-in backend, started before each test and stopped after it. */
	public static ExternalResource backend() {
		return new ExternalResource() {
			@Override
			protected void before() throws Exception {
				startBackend();
			}

			@Override
			protected void after() {
				StandInBackend.stop();
			}
		};
	}

	/** Idles the main looper (AsyncTasks' results, posted runnables) until the condition holds, at most 15 s. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is in real time. The sleep lets work on other threads progress between
		// idles.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails the test after 15 s instead of looping forever.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** A returning user (the guide seen) starts the app: the splash loads the configuration and the tournaments. */
	public static SplashActivity startSplash() throws Exception {
		Context context = LSMobileApp.getInstance();
		// Without this flag the splash starts the guide and finishes (see FirstRunTest).
		context.getSharedPreferences(SplashActivity.PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
				.putBoolean(SplashActivity.FLAG_FIRST_LOGIN, false).commit();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LSMobileApp.getInstance().mXMLInfo != null && !LSMobileApp.getInstance().mTournamentsList.isEmpty();
			}
		});
		return splash;
	}

	/** Chooses a tournament the way the drawer's popup stores it. */
	public static void chooseTournament(int tournamentId, int leagueId, int seasonId) {
		// The same preference file and keys that the drawer's popup writes and the main screen
		// reads.
		LSMobileApp.getInstance().getSharedPreferences(SplashActivity.PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
				.putInt("tournament_id", tournamentId).putInt("league_id", leagueId).putInt("season_id", seasonId).commit();
	}

	/** Taps the drawer's entry (group 0: the configuration's tabs; group 1: Notifications, update frequency, About). */
	public static void chooseInDrawer(MainActivity main, int group, int child) {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		// performItemClick takes a flat list position, so the (group, child) pair is converted
		// first.
		int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		drawer.performItemClick(null, flat, drawer.getExpandableListAdapter().getChildId(group, child));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the splash, which opens the main screen. */
	public static ActivityController<MainActivity> tapToMain(SplashActivity splash) throws Exception {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is the tap the splash reacts to.
		splash.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent main = shadowOf(splash).getNextStartedActivity();
		// The splash may start other activities first. They are skipped until the main screen's
		// intent.
		while (main != null && !MainActivity.class.getName().equals(main.getComponent().getClassName())) {
			main = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue("the splash opened no main screen", main != null);
		// The main screen is built from that intent, with whatever the splash put in it.
		return Robolectric.buildActivity(MainActivity.class, main).setup();
	}
}
