/*
 * Walks through the app's first launch as one printed story: the splash hands off to the guide
 * pager, the guide to a second splash that waits for the configuration and tournaments, then the
 * main screen's dialog, tournament popup and drawer, ending at a score list. Each activity is
 * built from the intent its predecessor started, read from that predecessor's shadow, so the steps
 * must run in this order. Progress goes to the console kept in screen, while the app's own output
 * is discarded for the whole run; afterwards the console is restored and the backend stopped.
 */
package com.zaltavo.lsmobileappbase;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavo.lsmobileappbase.beans.LSTabInfoBean;
import com.zaltavo.lsmobileappbase.userguider.GuideViewPagerActivity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import lsbackend.StandInBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start, as a new user sees it: Robolectric plays the phone and the stand-in backend the servers.
 * Run with: mvn -q test -Dtest=StartApp   (not part of the test run; it prints screen by screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Captured before start() redirects System.out, so the story still reaches the console while
	 * the app's prints go nowhere.
	 */
	private final PrintStream screen = System.out;

	@Test
	public void start() throws Exception {
		// The backend is started before any activity is built, and the finally block stops it even
		// when a step throws.
		AppRun.startBackend();
		System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the app's own debug lines
		try {
			run();
		} finally {
			// The console is restored first, so anything printed after the run shows normally.
			System.setOut(screen);
			StandInBackend.stop();
		}
	}

	private void run() throws Exception {
		// The first splash is used only for the intent it starts, which builds the guide activity.
		SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		GuideViewPagerActivity guide = Robolectric.buildActivity(GuideViewPagerActivity.class, intent).setup().get();
		// The pager is taken as the first child of the content frame, so this cast depends on the
		// guide's layout having a ViewPager at its root.
		ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		// Indices below GUIDE_PAGES print as numbered pages and any index at or past it as done;
		// with GUIDE_PAGES of 3 and four adapter pages, indices 0 to 2 print 1 to 3 of 3 and index
		// 3 prints done.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			screen.println(page < GuideViewPagerActivity.GUIDE_PAGES
					? "[Guide] page " + (page + 1) + " of " + GuideViewPagerActivity.GUIDE_PAGES + " (swipe on)" : "[Guide] done");
			// Each page is set in turn in place of a swipe; the guide's next started activity is
			// read only after the loop.
			pager.setCurrentItem(page);
		}

		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				shadowOf(guide).getNextStartedActivity()).setup().get();
		// The wait ends once the application singleton holds both the parsed configuration and a
		// non-empty tournament list, which the printout and the main screen read.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LSMobileApp.getInstance().mXMLInfo != null && !LSMobileApp.getInstance().mTournamentsList.isEmpty();
			}
		});
		screen.println("[Splash] image " + LSMobileApp.getInstance().mXMLInfo.getSplashImage() + ", configuration loaded:");
		for (LSTabInfoBean tab : LSMobileApp.getInstance().mXMLInfo.getList()) {
			screen.println("    tab " + tab.getCaption() + " (" + tab.getMode() + ")");
		}
		screen.println("[Splash] tap");
		MainActivity main = AppRun.tapToMain(splash).get();

		// The latest alert dialog is taken as the main screen's prompt; after its OK and an idle
		// of the main looper, the latest popup window holds the tournament list.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		screen.println("[Main] dialog: " + shadowOf(ask).getMessage() + " -> OK");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted, so the popup exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView tournaments = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		printList("[Main] tournament popup:", tournaments);
		screen.println("[Main] choose the first tournament");
		// The story announces the first tournament yet clicks position and id 1, so row 0 of this
		// list is not counted as a tournament.
		tournaments.performItemClick(null, 1, 1);

		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		screen.println("[Main] title: " + main.getSupportActionBar().getTitle() + ", drawer:");
		ExpandableListAdapter groups = drawer.getExpandableListAdapter();
		// The flat adapter's first row is printed ahead of the group loop.
		screen.println("    " + texts(drawer.getAdapter().getView(0, null, drawer)));
		for (int g = 0; g < groups.getGroupCount(); g++) {
			screen.println("    " + texts(groups.getGroupView(g, true, null, drawer)));
			for (int c = 0; c < groups.getChildrenCount(g); c++) {
				// The last-child flag is true only for the final child of each group, as the list
				// view itself would pass it.
				screen.println("      - " + texts(groups.getChildView(g, c, c == groups.getChildrenCount(g) - 1, null, drawer)));
			}
		}
		// Prints the first child of the first group, the entry chooseInDrawer(main, 0, 0) then
		// selects.
		screen.println("[Main] choose " + texts(groups.getChildView(0, 0, false, null, drawer)));
		AppRun.chooseInDrawer(main, 0, 0);
		final ListView scores = (ListView) main.findViewById(R.id.score_list);
		// The wait ends once the score list has an adapter with at least one row.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return scores.getAdapter() != null && scores.getAdapter().getCount() > 0;
			}
		});
		printList("[Scores] " + main.getSupportActionBar().getTitle() + ", today:", scores);
	}

	/**
	 * Every row is rendered through getView with no recycled view, so rows are printed even if
	 * they are off screen.
	 */
	private void printList(String title, ListView list) {
		screen.println(title);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			screen.println("    " + texts(adapter.getView(i, null, list)));
		}
	}

	/** The texts a row shows, as the user reads them. */
	private static String texts(View view) {
		// A text view counts only when visible; a hidden one yields an empty string so it drops
		// out of its parent's line.
		if (view instanceof TextView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString().trim() : "";
		}
		StringBuilder line = new StringBuilder();
		// A hidden group hides everything below it. Non-empty texts of children are joined with
		// two spaces, so visible "A", hidden "B" and visible "C" give "A  C".
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				String text = texts(group.getChildAt(i));
				if (text.length() > 0) {
					line.append(line.length() > 0 ? "  " : "").append(text);
				}
			}
		}
		return line.toString();
	}
}
