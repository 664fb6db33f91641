/*
 * Builds a per-install identifier from the app name and a random id. The id is generated once,
 * stored in the LSMobile shared preferences and cached in a static field. Both methods are
 * synchronized on the class, so concurrent first calls create only one id.
 */
package com.zaltavo.lsmobileappbase.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.zaltavo.lsmobileappbase.R;

import java.util.UUID;

@Deprecated
public class LSMobileTracker {
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	private static String uniqueID = null;

	
	/**
	 * @return the lower-cased app name with hyphens and spaces turned into
	 *         underscores, followed by "-" and the device id
	 */
	@SuppressLint("DefaultLocale")
	public synchronized static String getIdentifier(Context ctx) {
        // compose the identifier
		String appName =  ctx
				.getResources().getString(R.string.app_name).replaceAll("-", "_")
				.replaceAll(" ", "_");
		// Lowercasing uses the default locale, which the lint suppression allows; for example
		// "My-App Pro" becomes "my_app_pro".
		appName = appName.toLowerCase();
		
		return appName+"-"+getDeviceId(ctx);
	}
	
	public synchronized static String getDeviceId(Context ctx) {
        if (uniqueID == null) {
        	SharedPreferences sharedPrefs = ctx.getSharedPreferences(
    				"LSMobile", Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                // A random UUID with its hyphens removed gives 32 hex characters, and commit
                // writes it synchronously before the id is returned.
                uniqueID = UUID.randomUUID().toString().replace("-", "");
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        return uniqueID;
    }
}
