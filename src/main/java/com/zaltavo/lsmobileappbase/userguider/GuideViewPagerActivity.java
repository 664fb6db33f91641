package com.zaltavo.lsmobileappbase.userguider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zaltavo.lsmobileappbase.R;
import com.zaltavo.lsmobileappbase.SplashActivity;

/**
 * The swipe tutorial shown on the first run. Paging past its last page ends it: 
 * the first run is over (the splash no longer opens the guide, the main screen 
 * opens its sliding menu once) and the splash follows.
 */
public class GuideViewPagerActivity extends Activity {

	/** The number of guide pages; one empty page after them ends the guide. */
	public static final int GUIDE_PAGES = 3;

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mViewPager = new ViewPager(this);
		mViewPager.setAdapter(new GuidePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == GUIDE_PAGES) {
					finishGuide();
				}
			}
		});
		setContentView(mViewPager);
	}

	private void finishGuide() {
		if (isFinishing()) {
			return;
		}
		getSharedPreferences(SplashActivity.PREFERENCE_KEY, Context.MODE_PRIVATE).edit()
				.putBoolean(SplashActivity.FLAG_FIRST_LOGIN, false)
				.putBoolean("first_slidemenu", true).commit();

		startActivity(new Intent(GuideViewPagerActivity.this, SplashActivity.class));
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_PAGES + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page;
			if (position < GUIDE_PAGES) {
				ImageView image = new ImageView(GuideViewPagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setImageResource(R.drawable.loadingscreen);
				page = image;
			} else {
				page = new View(GuideViewPagerActivity.this);
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
