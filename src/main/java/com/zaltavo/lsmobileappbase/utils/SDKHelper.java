package com.zaltavo.lsmobileappbase.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

/**
 * This class is used to define some sdk operation method in order to make those method which can be 
 * achieved in high version which only use in the low version compatible.
 */
public class 
SDKHelper 
{
	
	/**
	 * Created on the first getInstance call. The class keeps no other state.
	 */
	private static SDKHelper instance;
	
	private
	SDKHelper()
	{
		
	}
	
	public static SDKHelper
	getInstance()
	{
		if(instance == null)
		{
			instance = new SDKHelper();
		}
		return instance;
	}
	
	/**
	 * To set different SDK (>= API Level 16;  < API 16) different Drawable. 
	 * 
	 * @param context
	 * @param mImageView
	 * @param bitmap
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void
	setBackgroundDrawable(Context context, ImageView mImageView, Bitmap bitmap)
	{
		// Below API 16 the older setBackgroundDrawable is used; from 16 on, setBackground. With a
		// null context nothing is set.
		int sdk = Build.VERSION.SDK_INT;
		if(context != null)
		{
			Drawable bd = new BitmapDrawable(context.getResources(), bitmap);
			if(sdk < Build.VERSION_CODES.JELLY_BEAN)
			{
				mImageView.setBackgroundDrawable(bd);
			}
			else
			{
				mImageView.setBackground(bd);
			}
		}
	}
}
