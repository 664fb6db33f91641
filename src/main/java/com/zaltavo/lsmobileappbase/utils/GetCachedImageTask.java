/*
 * Loads a bitmap off the main thread for an href of the form "url#lastmodified", checking the
 * image cache behind SQLImageAdapter first. On a hit the stored bytes are decoded. On a miss the
 * url part is fetched over HTTP, and the bytes are stored under url#lastmodified and then decoded.
 * Any failure is printed and gives a null bitmap.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class GetCachedImageTask extends AsyncTask<String, Integer, Bitmap>
{
    private Context context;
    private SQLImageAdapter mDbHelper;
    private byte[] mData;


    public GetCachedImageTask(Context context)
    {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        Bitmap bitmap = null;

        String href = params[0];
        Cursor image = null;
        try
        {

            mDbHelper = new SQLImageAdapter(context);
            image = mDbHelper.fetchImage(href);
            if (image.getCount() > 0)
            {
                // Reads the data column from the cursor returned for the full href.
                mData = image.getBlob(image.getColumnIndex("data"));
            }
            else
            {
                DefaultHttpClient mHttpClient = new DefaultHttpClient();
                // Sends a fixed desktop browser User-Agent string with the request.
                HttpProtocolParams.setUserAgent(mHttpClient.getParams(), "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
                String imageHref = href.split("#")[0];
                // Splitting on "#" needs a second part; an href without "#" throws here, and the
                // catch turns that into a null bitmap.
                String lastmodified = href.split("#")[1];

                HttpGet mHttpGet = new HttpGet(imageHref);
                HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);
                // Any status other than 200 counts as a failure, and nothing is cached.
                if (mHttpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
                {
                    Log.e("error url", imageHref);
                    throw new Exception("Invalid response from server: " + mHttpResponse.getStatusLine().toString());
                }
                HttpEntity entity = mHttpResponse.getEntity();
                mData = EntityUtils.toByteArray(entity);
                // The cache key is rebuilt as url#lastmodified, so a later call with the same href
                // finds this entry.
                mDbHelper.createImage(imageHref + "#" + lastmodified, mData);
            }

            // decodeByteArray returns null when the bytes are not a decodable image.
            bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            image.close();
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {

    }
}
