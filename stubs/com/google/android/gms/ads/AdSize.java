// Stand-in for Google Mobile Ads' AdSize (ad service; not served by any registry here): an ad's width and height,
// in pixels as BaseFragment.calcAdSize gives them (from its dimens) and reads them back to compare with the screen width.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

	private final int mWidth;
	private final int mHeight;

	public AdSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidthInPixels(Context context) {
		return mWidth;
	}

	public int getHeightInPixels(Context context) {
		return mHeight;
	}
}
