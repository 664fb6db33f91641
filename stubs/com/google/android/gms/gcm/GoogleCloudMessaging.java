// Stand-in for Google Play services' GoogleCloudMessaging (Google's push service; not served by any registry here).
// register hands out a registration id and keeps it in this stand-in's SharedPreferences,
// where the GCMRegistrar stand-in reads it back.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleCloudMessaging {

	/** The stand-in push service's store, shared with GCMRegistrar. */
	public static final String PREFERENCES = "com.google.android.gcm";
	public static final String PROPERTY_REG_ID = "regId";

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context;
	}

	/** The push service for this app; its state lives in the app's SharedPreferences, not in the object. */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/**
	 * Registers this app with the push service and returns its registration id.
	 * The same id comes back while the app stays registered (until GCMRegistrar.unregister).
	 */
	public String register(String senderId) throws IOException {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		String regId = prefs.getString(PROPERTY_REG_ID, "");
		if (regId.length() == 0) {
			regId = "APA91" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
		}
		return regId;
	}
}
