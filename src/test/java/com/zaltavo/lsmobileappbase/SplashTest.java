/*
 * Checks the splash screen. It must parse the backend's configuration into LSMobileApp.mXMLInfo
 * and fetch a new splash image once, drawing it from the cache on the next start. It then opens
 * MainActivity, on a tap first and on its own after a wait on the next start. Image and icon URLs
 * follow the screen density, with a fallback when one is missing. With the backend down, an error
 * dialog must close the app without starting anything.
 */
package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.zaltavo.lsmobileappbase.beans.LSMobileXMLFeedBean;
import com.zaltavo.lsmobileappbase.beans.LSTabInfoBean;

import java.util.concurrent.Callable;

import lsbackend.StandInBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * The local backend's root; every configured URL is expected to start with it.
	 */
	private static final String BASE = "http://localhost:8089/";

	@Rule
	public final ExternalResource mBackend = AppRun.backend();

	@Test
	public void splashLoadsTheConfigurationCachesItsImageAndOpensTheMainScreen() throws Exception {
		// Each tab is encoded as caption, mode, href, icon URL and RSS entry count. The "More" tab
		// has no href and two RSS entries.
		final SplashActivity splash = AppRun.startSplash();
		LSMobileXMLFeedBean info = LSMobileApp.getInstance().mXMLInfo;
		// The image URL keeps a fragment after '#', on top of the density-specific file name.
		assertEquals(BASE + "images/splash-mdpi.png#2025-09-01T08:00:00", info.getSplashImage());
		assertEquals("/6499/example/lsmobile-android", info.getAdMobId());
		assertEquals(BASE + "images/sponsor.png " + BASE + "pages/sponsor.html", info.getSponsor() + " " + info.getSponsor2Url());
		StringBuilder tabs = new StringBuilder();
		for (LSTabInfoBean tab : info.getList()) {
			tabs.append(tab.getCaption()).append(' ').append(tab.getMode()).append(' ').append(tab.getHref())
					.append(' ').append(tab.getIconUrl()).append(' ').append(tab.getRssList().size()).append('\n');
		}
		assertEquals("Scores web " + BASE + "pages/league.html " + BASE + "images/icon-scores-mdpi.png 0\n"
				+ "News rss " + BASE + "rss/news.xml " + BASE + "images/news-mdpi.png 1\n"
				+ "Standings web " + BASE + "pages/standings.html " + BASE + "images/icon-standings-mdpi.png 0\n"
				+ "More more null " + BASE + "images/more-mdpi.png 2\n", tabs.toString());

		// the splash image is new: it is fetched and shown
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return splashHeight(splash) == 80;
			}
		});
		AppRun.chooseTournament(101, 1, 12);
		MainActivity main = AppRun.tapToMain(splash).get();
		assertEquals(main.getString(R.string.score_tab), main.getSupportActionBar().getTitle());

		// next start: the image comes from the cache and is not fetched again; after the wait the main screen opens
		LSMobileApp.getInstance().mXMLInfo = null;
		final SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The cached image shows right at setup, before the configuration arrives.
		assertEquals(80, splashHeight(again));
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LSMobileApp.getInstance().mXMLInfo != null;
			}
		});
		// A null tag on the image view is taken as the sign that no fetch was started.
		assertNull(again.findViewById(R.id.imageView1).getTag());
		// No tap happens here: the splash must start MainActivity itself after its wait.
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(again).getNextStartedActivity();
				return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void aDensityWithoutItsOwnSplashImageTakesTheNextLowerOne() throws Exception {
		AppRun.startSplash();
		LSMobileXMLFeedBean info = LSMobileApp.getInstance().mXMLInfo;
		// No xxhdpi splash image exists, so the xhdpi one is used, while the tab icons keep their
		// xxhdpi files.
		assertEquals(BASE + "images/splash-xhdpi.png#2025-09-01T08:00:00", info.getSplashImage());
		assertEquals(BASE + "images/icon-scores-xxhdpi.png", info.getList().get(0).getIconUrl());
	}

	@Test
	public void withTheServerDownTheNetworkErrorDialogShowsAndOkClosesTheApp() throws Exception {
		// Stops the backend and marks the first start as done before the splash starts.
		StandInBackend.stop();
		LSMobileApp.getInstance().getSharedPreferences(SplashActivity.PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
				.putBoolean(SplashActivity.FLAG_FIRST_LOGIN, false).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppRun.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.networkErrorTitle), shadowOf(dialog).getTitle());
		// OK must finish the splash, and no activity may be started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/** The height of the splash image shown, or -1 when none is. */
	private static int splashHeight(SplashActivity splash) {
		View image = splash.findViewById(R.id.imageView1);
		// Only a BitmapDrawable background counts as a shown image.
		return image.getBackground() instanceof BitmapDrawable
				? ((BitmapDrawable) image.getBackground()).getBitmap().getHeight() : -1;
	}
}
