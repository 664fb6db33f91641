/*
 * Follows a first start from beginning to end. With fresh preferences the splash starts the guide
 * and finishes. Paging through the guide ends it: it saves the first-run flags and starts the
 * splash again, and that splash starts nothing further. Robolectric gives each test empty
 * preferences, so the first-run path is the one taken.
 */
package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zaltavo.lsmobileappbase.userguider.GuideViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	@Test
	public void launcherShowsTheGuideOnceThenTheSplash() {
		// Only create is run, so the choice between guide and splash has to be made in onCreate.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideViewPagerActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		GuideViewPagerActivity activity = Robolectric.buildActivity(GuideViewPagerActivity.class, guide).setup().get();
		// The guide sets its pager directly as the content view, so the pager is the content's
		// only child.
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Selects pages 1 to 3. Page 3 is the empty page after the three image pages, and
		// selecting it ends the guide.
		for (int page = 1; page <= pager.getAdapter().getCount() - 1; page++) {
			pager.setCurrentItem(page);
		}
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		SharedPreferences prefs = activity.getSharedPreferences(SplashActivity.PREFERENCE_KEY, Context.MODE_PRIVATE);
		assertFalse(prefs.getBoolean(SplashActivity.FLAG_FIRST_LOGIN, true));
		assertTrue(prefs.getBoolean("first_slidemenu", false));

		// the splash the guide started (and every later start) skips the guide
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class, next).create().get();
		// Null means the splash started no other activity, so the guide was skipped.
		assertNull(shadowOf(again).getNextStartedActivity());
		assertFalse(again.isFinishing());
	}
}
