// Stand-in for Google Cloud Messaging's GCMRegistrar (gcm-client; not served by any registry here).
// Reads the registration id that the GoogleCloudMessaging stand-in handed out and keeps the
// registered-on-server flag, both in the stand-in push service's SharedPreferences.
package com.google.android.gcm;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(GoogleCloudMessaging.PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The stand-in push service runs on any device. */
	public static void checkDevice(Context context) {
	}

	/** The stand-in push service needs nothing declared in the manifest. */
	public static void checkManifest(Context context) {
	}

	/** The stand-in holds no receivers or other resources to release. */
	public static void onDestroy(Context context) {
	}

	/** The registration id handed out by GoogleCloudMessaging.register, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		return getPrefs(context).getString(GoogleCloudMessaging.PROPERTY_REG_ID, "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPrefs(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPrefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	/** Unregisters the app from the push service: its registration id and server flag are dropped. */
	public static void unregister(Context context) {
		getPrefs(context).edit()
				.remove(GoogleCloudMessaging.PROPERTY_REG_ID)
				.remove(PROPERTY_ON_SERVER)
				.commit();
	}
}
