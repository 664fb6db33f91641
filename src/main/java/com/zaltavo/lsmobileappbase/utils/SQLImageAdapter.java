package com.zaltavo.lsmobileappbase.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Stores image bytes as blobs in table "image", looked up by "href".
 */
public class 
SQLImageAdapter 
{
		
    private SQLHelper mDbHelper;
    private SQLiteDatabase mDatabase;

    public 
    SQLImageAdapter(Context context) 
    {
        this.mDbHelper = SQLHelper.getInstance(context);
        this.mDatabase = mDbHelper.getWritableDatabase();
    }
	
	public void
	close() 
	{
		mDbHelper.close();
	}
	
	/**
	 * Create an image row.  If the image is successfully created return the new
	 * rowId for that image, otherwise return a -1 to indicate failure.
	 * 
	 * @param mUrl
	 * @param data
	 * @return rowId or -1 if failed
	 */
    public long 
    createImage(String mUrl, byte[] data)
    {
    		
        ContentValues initialValues = createContentValues(mUrl, data);

        // Returns -1 if the insert fails. No check for an existing row with the same href is made
        // here.
        return mDatabase.insert("image", null, initialValues);
    }
    
    public long
    insertImage(String mUrl, Bitmap bmp)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] data = baos.toByteArray();
        return createImage(mUrl, data);
    }
    
	public Bitmap 
	getImage(String href) 
	{
		Cursor cursor = fetchImage(href);
		Bitmap bmp = null;
		// Returns null when no row matches or the blob cannot be decoded.
		if (cursor != null && !cursor.isClosed() && cursor.moveToFirst() && cursor.getCount() > 0) 
		{
            // The "data" column is present because fetchImage's projection includes it.
            byte[] data = cursor.getBlob(cursor.getColumnIndex("data"));
            if(data != null)
            { bmp = BitmapFactory.decodeByteArray(data, 0, data.length); }
		}
		cursor.close();
		return bmp;	
	}

    /**
     * Update the Image.
     * 
     * @param rowId
     * @param mUrl
     * @param data
     * @return true if the image was successfully updated, false otherwise
     */
    public boolean 
    updateImage(long rowId, String mUrl, byte[] data) 
    {
        ContentValues updateValues = createContentValues(mUrl, data);
        // rowId is a long, so concatenating it into the where clause needs no bind argument.
        return mDatabase.update("image", updateValues, "_id" + "=" + rowId, null) > 0;
    }

    /**
     * Delete the image with the given rowId
     * 
     * @param rowId
     * @return true if deleted, false otherwise
     */
    public boolean 
    deleteImage(long rowId) 
    {
        return mDatabase.delete("image", "_id" + "=" + rowId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all images in the database
     * 
     * @return Cursor over all Images
     */
    public Cursor 
    fetchAllImages() 
    {
        return mDatabase.query("image", new String[] {"_id",
                "href", "data"}, null, null, null, null, null);
    }

    /**
     * Return a Cursor positioned at the defined image
     * 
     * @param href
     * @return Cursor positioned to matching image, if found
     */
    public Cursor 
    fetchImage(String href) throws SQLException 
    {
        // The distinct query with limit "1" returns at most one row per href, even if several are
        // stored.
        Cursor mCursor =
            mDatabase.query(true, "image", new String[] {"_id",
            		"href", "data"},
            		"href" + "=?", new String[]{href}, null, null, null, "1");
        // The returned cursor is already on its first row when one exists.
        if (mCursor != null) {mCursor.moveToFirst();}
        
        return mCursor;

    }

    /**
     * Create ContentValues for the image
     * 
     * @param mUrl
     * @param data
     * @return ContentValues mapping the image href to the image data
     */
    private ContentValues 
    createContentValues(String mUrl, byte[] data) 
    {
        ContentValues values = new ContentValues();
        values.put("href", mUrl);
        values.put("data", data);
        
        return values;
    }
}
