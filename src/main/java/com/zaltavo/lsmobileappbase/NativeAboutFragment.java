/*
 * Builds an About screen that fills text views with the device name, network operator, OS release,
 * app version and a stored subscriber ID, all read once when the view is created. Tapping the logo
 * opens a fixed web address through an ACTION_VIEW intent. After the fields are filled, it points
 * the inherited ad container at the sponsor view and calls addAd.
 */
package com.zaltavo.lsmobileappbase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NativeAboutFragment extends BaseFragment {
	private TextView mHardwareModel;
	private TextView mAppVersion;
	private TextView mCarrier;
	private TextView mOSVersion;
	private TextView mSubscriptionID;
	
	private ImageView nsmLogo;

	private static final String NSM_HOME_URL = "http://www.appvendor.example";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.about, null);

		mCarrier = (TextView) view.findViewById(R.id.carrier_val);
		mAppVersion = (TextView) view.findViewById(R.id.app_version_val);
		mHardwareModel = (TextView) view.findViewById(R.id.hardware_model_val);
		mOSVersion = (TextView) view.findViewById(R.id.os_version_val);
		mSubscriptionID = (TextView) view.findViewById(R.id.subscription_id_val);
		
		nsmLogo = (ImageView) view.findViewById(R.id.nsm_logo);
		nsmLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse(NSM_HOME_URL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getSherlockActivity().startActivity(intent);
			}
		});

		getInfo();
		
		  // mAdContainer is assigned here, before addAd runs.
		  mAdContainer = (RelativeLayout) view.findViewById(R.id.sponsor_score);
		  addAd();
		  
		return view;
	}

	private void getInfo() {

		TelephonyManager tm = (TelephonyManager) getSherlockActivity().getSystemService(Context.TELEPHONY_SERVICE);

		String deviceName = getDeviceName();
		mHardwareModel.setText(deviceName);

		String carrier = tm.getNetworkOperatorName();
		mCarrier.setText(carrier);

		String osVersion = Build.VERSION.RELEASE;
		mOSVersion.setText(osVersion);
		// getPackageInfo declares a checked exception; if it fails, the version view keeps
		// whatever text the layout gives it.
		try {
			PackageInfo pInfo = getSherlockActivity().getPackageManager().getPackageInfo(getSherlockActivity().getPackageName(), 0);
			String version = pInfo.versionName;
			mAppVersion.setText(version);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The subscriber ID comes from the default preferences rather than the "LSMobile" store,
		// and it shows empty when unset.
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
		mSubscriptionID.setText(mPrefs.getString("subscriber_id", ""));

	}

	private String getDeviceName() {
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// The prefix check is case-sensitive: manufacturer "acme" with model "acme X1" returns
		// "Acme X1", while model "X1" also ends as "Acme X1" by prefixing.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private String capitalize(String s) {
		// Null or empty input returns an empty string; otherwise only the first character is
		// uppercased and the rest is unchanged.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
}
