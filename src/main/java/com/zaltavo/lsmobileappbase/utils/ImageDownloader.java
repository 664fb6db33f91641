package com.zaltavo.lsmobileappbase.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images off the main thread and keeps them in the {@link SQLImageAdapter}
 * cache under their url; the {@link OnImageDownload} listener is called back on the main thread.
 */
public class 
ImageDownloader 
{
	private static final String TAG = "ImageDownloader";

	private static ImageDownloader instance;

	private Context mContext;

	private SQLImageAdapter mImageAdapter;

	private 
	ImageDownloader(Context context)
	{
		mContext = context;
	}

	public static synchronized ImageDownloader 
	getInstance(Context context) 
	{
		Context app = context.getApplicationContext();
		// one downloader per application (a new application is a new process)
		if (instance == null || instance.mContext != app) 
		{
			instance = new ImageDownloader(app);
		}
		return instance;
	}

	/**
	 * The image cache.
	 */
	public synchronized SQLImageAdapter 
	getImageAdapter() 
	{
		if (mImageAdapter == null) 
		{
			mImageAdapter = new SQLImageAdapter(mContext);
		}
		return mImageAdapter;
	}

	/**
	 * Shows the image of url from the cache, or downloads and caches it first.
	 */
	public void 
	imageDownload(String url, ImageView imageView, Context context, OnImageDownload download) 
	{
		new DownloadTask(url, imageView, download, false).execute();
	}

	/**
	 * Downloads the splash image of url again (it has changed on the server) and 
	 * replaces the cached one.
	 */
	public void 
	splashImgDownload(String url, ImageView imageView, Context context, OnImageDownload download) 
	{
		new DownloadTask(url, imageView, download, true).execute();
	}

	private class DownloadTask extends AsyncTask<Void, Void, Bitmap> 
	{
		private String mUrl;
		private ImageView mImageView;
		private OnImageDownload mDownload;
		private boolean mRefresh;

		DownloadTask(String url, ImageView imageView, OnImageDownload download, boolean refresh) 
		{
			mUrl = url;
			mImageView = imageView;
			mDownload = download;
			mRefresh = refresh;
		}

		@Override
		protected Bitmap 
		doInBackground(Void... params) 
		{
			Bitmap bitmap = null;
			try 
			{
				if (!mRefresh) 
				{
					bitmap = getImageAdapter().getImage(mUrl);
				}
				if (bitmap == null) 
				{
					byte[] data = download(mUrl);
					if (data != null) 
					{
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						if (bitmap != null) 
						{
							store(mUrl, data);
						}
					}
				}
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "image " + mUrl + ": " + e);
			}
			return bitmap;
		}

		@Override
		protected void 
		onPostExecute(Bitmap result) 
		{
			if (result != null && mDownload != null) 
			{
				mDownload.onDownloadSucc(result, mUrl, mImageView);
			}
		}
	}

	private byte[] 
	download(String url) throws Exception 
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try 
		{
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) 
			{
				Log.e(TAG, "error url " + url + ": " + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			try 
			{
				return InputStreamUtils.InputStreamTOByte(is);
			} 
			finally 
			{
				is.close();
			}
		} 
		finally 
		{
			conn.disconnect();
		}
	}

	// Keeps one cached row per url: replaces the image when the url is already cached
	private synchronized void 
	store(String url, byte[] data) 
	{
		SQLImageAdapter adapter = getImageAdapter();
		Cursor cursor = adapter.fetchImage(url);
		try 
		{
			if (cursor != null && cursor.getCount() > 0) 
			{
				adapter.updateImage(cursor.getLong(cursor.getColumnIndex("_id")), url, data);
			} 
			else 
			{
				adapter.createImage(url, data);
			}
		} 
		finally 
		{
			if (cursor != null) 
			{
				cursor.close();
			}
		}
	}
}
