/*
 * Base for the app's fragments, handling common setup, ads, sponsor image and analytics.
 * onCreateView takes the action bar, fragment manager, image downloader and preferences from the
 * host activity, removes any fragment in android.R.id.content and returns null, leaving the view
 * to the subclass. addAd shows the sponsor image and loads a banner into mAdContainer, sized by
 * screen width. The ad is then paused, resumed and destroyed with the fragment, and reloaded on
 * configuration changes. EasyTracker is started in onStart and stopped in onStop. mAdContainer is
 * never assigned here, so it must be set before addAd or loadAd runs.
 */
package com.zaltavo.lsmobileappbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zaltavo.lsmobileappbase.utils.ImageDownloader;
import com.zaltavo.lsmobileappbase.utils.OnImageDownload;
import com.zaltavo.lsmobileappbase.utils.SDKHelper;

/**
 * {@link SherlockFragment} All Fragments should Inherit from this Class
 *
 */

public class BaseFragment extends SherlockFragment {
	/** ActionBar instance */
	protected ActionBar mActionBar;

	/** Title of the ActionBar */
	protected String mTitle;

	/** {@link FragmentManager} instance to switch between Fragments */
	protected FragmentManager mFragmentManager;

	/** {@link FragmentTransaction} to perform back transactions of fragments */
	protected FragmentTransaction mFragmentTransaction;
	
	/** Instance of {@link RelativeLayout} to attach Ads to it */
	protected RelativeLayout mAdContainer;
	
	/** Instance of {@link PublisherAdView} to display Google Ads */
	protected PublisherAdView mAd;
	
	/** {@link ImageDownloader} instance to download images */
	protected ImageDownloader mDownloader;
	
	/** ImageView to download and display sponsor image from URL */
	protected ImageView mSponsorImg;
	
	/** Bitmap to store sponsor image url's downloaded image */
	protected Bitmap mSponsorImgBitmap;
	
	/** Instance of {@link SharedPreferences} to access Application settings */
	protected SharedPreferences mPref;
	

	/**
	 * The title is applied to the action bar in onResume.
	 */
	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActionBar = getSherlockActivity().getSupportActionBar();
		mFragmentManager = getSherlockActivity().getSupportFragmentManager();
		
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// Whatever fragment occupies the activity's content container is removed; commit schedules
		// the removal rather than running it at once.
		if(mFragmentManager.findFragmentById(android.R.id.content) != null) {
			mFragmentManager.beginTransaction().remove(mFragmentManager.findFragmentById(android.R.id.content)).commit();
		}
		
		// The downloader is fetched only once per fragment instance, and the instance is retained
		// across configuration changes.
		if(mDownloader == null) {
			mDownloader = ImageDownloader.getInstance(getSherlockActivity());
		}
		
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		mActionBar.removeAllTabs();
		// Same preferences file as BaseDialogPreference.PREFERENCE_KEY.
		mPref = getSherlockActivity().getSharedPreferences(BaseDialogPreference.PREFERENCE_KEY, Context.MODE_PRIVATE);
		return null; 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Retain the fragment across configuration changes
		setRetainInstance(true);	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		/** Hide the loading indicator */
		if(getSherlockActivity() != null)
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);		
	}
	

	@Override
	public void onPause() {

		// The ad is paused before super.onPause and resumed after super.onResume.
		if (mAd != null) {
			mAd.pause();
		}
		super.onPause();

	}
  
	@Override
	public void onResume() {
		super.onResume();
		if (mAd != null) {
			mAd.resume();
		}
		// Reapplies the title stored with setmTitle each time the fragment comes back to the
		// foreground.
		if (mActionBar != null && mTitle != null) {
			mActionBar.setTitle(mTitle);
		}
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	}

	
	
	/**
	 * When LSMobileApp has no mXMLInfo, the image is only made visible. Otherwise the view is
	 * tagged with the image URL and the tag is cleared to "" once a download succeeds; the first
	 * downloaded bitmap is cached in mSponsorImgBitmap and reused on later calls without
	 * downloading again.
	 */
	protected void downloadSponsor(final ImageView img) {
		final LSMobileApp mAppState = (LSMobileApp) getSherlockActivity().getApplication(); 
		mSponsorImg = img;
		mSponsorImg.setVisibility(View.VISIBLE);

			if(mAppState.mXMLInfo != null) {
				String sponsorImgURL = mAppState.mXMLInfo.getSponsor();
				Log.i("sponsor", sponsorImgURL);

				final String sponsorRedirectURL = mAppState.mXMLInfo.getSponsor2Url();

				img.setTag(sponsorImgURL);

				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clicking opens the sponsor2 URL that was read when the listener was set.
						Uri uri = Uri.parse(sponsorRedirectURL);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});

				if (mDownloader != null) {

					if (mSponsorImgBitmap == null) {
						mDownloader.imageDownload(sponsorImgURL, img,
								getSherlockActivity(), new OnImageDownload() {
									@Override
									public void onDownloadSucc(Bitmap bitmap, String c_url, ImageView mimageView) {
										mSponsorImgBitmap = bitmap;
										SDKHelper.getInstance().setBackgroundDrawable(getSherlockActivity(), img, bitmap);
										img.setTag("");
									}
								});
					} else {
						SDKHelper.getInstance().setBackgroundDrawable(getSherlockActivity(), img, mSponsorImgBitmap);
					}
				}
			}
	}
	
	/**
	 * Picks the leaderboard when the screen is at least its width, otherwise the banner; for
	 * example, an 800 px wide screen against a 728 px leaderboard gives the leaderboard, and 480
	 * px gives the banner.
	 */
	protected AdSize calcAdSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getSherlockActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;

		/** Check for Adspace availability in screen */
		AdSize bannerAd = new AdSize(getActivity().getResources().getDimensionPixelSize(R.dimen.ads_size_banner_width), 
				getActivity().getResources().getDimensionPixelSize(R.dimen.ads_size_banner_height));

		AdSize leaderboardAd = new AdSize(getActivity().getResources().getDimensionPixelSize(R.dimen.ads_size_leaderboard_width),
				getActivity().getResources().getDimensionPixelSize(R.dimen.ads_size_leaderboard_height));

		return width >= leaderboardAd.getWidthInPixels(getActivity()) ? leaderboardAd : bannerAd;
	}
	
	protected void loadAd(RelativeLayout container) {	
		// LSMobileApp.getInstance().mXMLInfo must be non-null; an empty or null ad ID leaves any
		// existing ad untouched.
		String adId = LSMobileApp.getInstance().mXMLInfo.getAdMobId();
		
		if (!TextUtils.isEmpty(adId)) {
			// An existing banner is found by its ID and destroyed, and the container is emptied of
			// all children, so only one ad view remains.
			PublisherAdView v = (PublisherAdView)mAdContainer.findViewById(R.id.ID_ADBANNER);
			if(v != null) {
				v.destroy();
				mAdContainer.removeAllViews();
			}
            // The container parameter is not used; the new ad always goes into mAdContainer and
            // replaces mAd.
            mAd = new PublisherAdView(getSherlockActivity());
       	    mAd.setId(R.id.ID_ADBANNER);
       	    mAd.setAdUnitId(adId);
       	    mAd.setAdSizes(calcAdSize());
            PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();
            publisherAdRequestBuilder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR);

            /**
             * Attach the ad view to the container before loading the ad
             */
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            mAd.setLayoutParams(param);
            mAdContainer.addView(mAd,param);

            mAd.loadAd(new PublisherAdRequest.Builder().build());
        }
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reloading after a configuration change recomputes the ad size for the new screen width.
		super.onConfigurationChanged(newConfig);
		if(mAdContainer != null)
			loadAd(mAdContainer);
	}

	/** 
	 * Start transaction with EasyTracker.
	 */
	@Override
	public void onStart() {
		super.onStart();

		EasyTracker easyTracker = EasyTracker.getInstance();

		// Paired with activityStop in onStop, using the same hosting activity.
		easyTracker.activityStart(getSherlockActivity());
	}
	
	@Override
	public void onDestroy() {
		// The ad view is destroyed before super.onDestroy.
		if (mAd != null) {
			mAd.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		// Call super.
		super.onStop();

		// Stop the transaction.
		EasyTracker.getInstance().activityStop(getSherlockActivity());
	}

	public void refreshAd(View v){
		// Reloads only if an ad view has already been created.
		if (mAd != null)		
			loadAd(mAdContainer);
	}
	
	protected void addAd() {	
		// The sponsor image is looked up from the container's root view, so it can sit outside the
		// container.
		downloadSponsor((ImageView) mAdContainer.getRootView().findViewById(R.id.sponsor_img));
		loadAd(mAdContainer);
	}
}
