// Stand-in for Google Mobile Ads' PublisherAdView (DoubleClick ad service; not served by any registry here):
// a plain View that takes the ad unit, sizes, requests and pause/resume/destroy BaseFragment gives it, takes the ad's size and shows no ad.
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdSize;

import android.content.Context;
import android.view.View;

public class PublisherAdView extends View {

	private AdSize[] mAdSizes;

	public PublisherAdView(Context context) {
		super(context);
	}

	/** The stand-in fetches no ads, so the unit is not used. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSizes(AdSize... adSizes) {
		mAdSizes = adSizes;
		requestLayout();
	}

	/** No ad is fetched or shown. */
	public void loadAd(PublisherAdRequest request) {
	}

	/**
	 * Empty here, while the real view pauses, resumes and destroys its ad loading.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAdSizes == null || mAdSizes.length == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		AdSize size = mAdSizes[0];
		setMeasuredDimension(resolveSize(size.getWidthInPixels(getContext()), widthMeasureSpec),
				resolveSize(size.getHeightInPixels(getContext()), heightMeasureSpec));
	}
}
