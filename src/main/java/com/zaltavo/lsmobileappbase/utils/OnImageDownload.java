package com.zaltavo.lsmobileappbase.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * This class is used to define a listener interface to listen the bitmap image download statue.
 */
public interface 
OnImageDownload 
{
	
	/**
	 * Event called when downloading the image from the specified URL completes
	 * 
	 * @param mBitmap - the downloaded bitmap
	 * @param mUrl - the URL from which the image was downloaded
	 * @param target - the view the image was downloaded for
	 */
	public void onDownloadSucc(Bitmap mBitmap, String mUrl, ImageView target);

}
