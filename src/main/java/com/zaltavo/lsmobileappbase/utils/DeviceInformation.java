/*
 * Reports display and locale facts: a density bucket name, a two-way choice between French and
 * English, the screen width in pixels, and the display density factor. Each value is computed on
 * every call from the context's resources, the window manager or the default locale.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

public class DeviceInformation {

    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;

    public static String getDeviceDensity(Context ctx) {
        int mDensity = ctx.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        String densityName;
        // Buckets by the DisplayMetrics limits of 120, 160, 240 and 320 dpi, each upper bound
        // inclusive: 213 dpi gives hdpi, anything above 320 gives xxhdpi, and a negative value
        // also falls through to xxhdpi.
        if (mDensity <= DisplayMetrics.DENSITY_LOW && mDensity >= 0) {
            densityName = "ldpi";
        } else if (DisplayMetrics.DENSITY_LOW < mDensity && mDensity <= DisplayMetrics.DENSITY_MEDIUM) {
            densityName = "mdpi";
        } else if (DisplayMetrics.DENSITY_MEDIUM < mDensity && mDensity <= DisplayMetrics.DENSITY_HIGH) {
            densityName = "hdpi";
        } else if (DisplayMetrics.DENSITY_HIGH < mDensity && mDensity <= DisplayMetrics.DENSITY_XHIGH) {
            densityName = "xhdpi";
        } else {
            densityName = "xxhdpi";
        }
        return densityName;
    }

    public static String getCurrentLangCode() {
    	String language = Locale.getDefault().getLanguage();

        // Any language code starting with "fr", in either case, maps to French; every other
        // language maps to English.
        boolean isFr = language.toUpperCase().startsWith("FR");
        return isFr ? "fr" : "en";
    }
        
    public static String getCurrentLangId() {
    	String language = Locale.getDefault().getLanguage();

        boolean isFr = language.toUpperCase().startsWith("FR");
        // Uses the same test as getCurrentLangCode, returning "2" for French and "1" otherwise.
        return isFr ? "2" : "1";
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getScreenWidth(Context mContext) {

        int mScreenWidthTemp = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
        Display mDisplay = wm.getDefaultDisplay();

        // Display.getSize is used only above API 13; on API 13 and below the older getWidth is
        // called.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            mDisplay.getSize(size);
            mScreenWidthTemp = size.x;
        } else {
            mScreenWidthTemp = mDisplay.getWidth();
        }

        return mScreenWidthTemp;
    }


    public static float getScale(Context context) {
        // The density factor is relative to 160 dpi, for example 2.0 on a 320 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }
}
