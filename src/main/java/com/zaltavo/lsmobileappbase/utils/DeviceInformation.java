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
        DisplayMetrics metrics = new DisplayMetrics();

        int mDensity = ctx.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        String mdesnityName;
        if (mDensity <= 120 && mDensity >= 0) {
            mdesnityName = "ldpi";
        } else if (120 < mDensity && mDensity <= 160) {
            mdesnityName = "mdpi";
        } else if (160 < mDensity && mDensity <= 240) {
            mdesnityName = "hdpi";
        } else if (240 < mDensity && mDensity <= 320) {
            mdesnityName = "xhdpi";
        } else {
            mdesnityName = "xxhdpi";
        }
        return mdesnityName;
    }

    public static String getCurrentLangCode() {
    	String locale = Locale.getDefault().getLanguage();

        boolean isFr = locale.toUpperCase().startsWith("FR");
        return isFr ? "fr" : "en";
    }
        
    public static String getCurrentLangId() {
    	String locale = Locale.getDefault().getLanguage();

        boolean isFr = locale.toUpperCase().startsWith("FR");
        return isFr ? "2" : "1";
    }
    
    @TargetApi(13)
    public static int getScreenWidth(Context mContext) {

        int mScreenWidthTemp = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
        Display mDisplay = wm.getDefaultDisplay();

        if (Build.VERSION.SDK_INT > 13) {
            Point size = new Point();
            mDisplay.getSize(size);
            mScreenWidthTemp = size.x;
        } else {
            mScreenWidthTemp = mDisplay.getWidth();
        }

        return mScreenWidthTemp;
    }


    public static float getScale(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return scale;
    }
}
