/*
 * Checks under Robolectric that SQLImageAdapter keeps a PNG under its URL and gives it back as a
 * Bitmap of the same size. It also checks that the stored image can be replaced through the row id
 * that fetchImage reports. A URL that was never stored gives null. A second adapter built on the
 * same app instance still sees the replacement.
 */
package com.zaltavo.lsmobileappbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.zaltavo.lsmobileappbase.LSMobileApp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLImageAdapterTest {

	private static final String URL = "http://localhost:8089/images/sponsor.png";

	@Test
	public void anImageCachedUnderItsUrlComesBackReplacedAndAfterARestart() throws Exception {
		SQLImageAdapter cache = new SQLImageAdapter(LSMobileApp.getInstance());
		cache.createImage(URL, png(3, 2));
		Bitmap cached = cache.getImage(URL);
		assertEquals(3, cached.getWidth());
		assertEquals(2, cached.getHeight());

		Cursor row = cache.fetchImage(URL);
		assertEquals(1, row.getCount());
		// getLong is called without moveToFirst, so this relies on fetchImage giving a cursor
		// already positioned on its single row.
		cache.updateImage(row.getLong(row.getColumnIndex("_id")), URL, png(5, 4));
		row.close();
		assertEquals(5, cache.getImage(URL).getWidth());
		// The lookup matches the whole URL string, so adding a fragment makes a different key with
		// no image.
		assertNull(cache.getImage(URL + "#other"));

		// the next start opens the same cache
		assertEquals(4, new SQLImageAdapter(LSMobileApp.getInstance()).getImage(URL).getHeight());
	}

	/**
	 * Encodes a blank ARGB image of the given size as PNG bytes, so only the size tells the stored
	 * images apart.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}
}
