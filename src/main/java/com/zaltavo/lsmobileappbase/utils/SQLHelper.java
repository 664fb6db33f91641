/*
 * Opens the image cache database and creates its one table on first use; getInstance keeps a
 * single helper per application context.
 */
package com.zaltavo.lsmobileappbase.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The image cache database behind {@link SQLImageAdapter}: table image (_id, href, data).
 */
public class 
SQLHelper extends SQLiteOpenHelper 
{
	private static final String DATABASE_NAME = "lsmobile_images.db";
	/**
	 * Raising this runs onUpgrade, which drops the table and with it every cached image.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * href is required, while data may be null.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE image ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "href TEXT NOT NULL, "
			+ "data BLOB);";

	private static SQLHelper instance;
	private static Context appContext;

	private 
	SQLHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized SQLHelper 
	getInstance(Context context) 
	{
		// Uses the application context, so the helper never holds on to an activity.
		Context app = context.getApplicationContext();
		// one helper per application (a new application is a new process)
		if (instance == null || appContext != app) 
		{
			instance = new SQLHelper(app);
			appContext = app;
		}
		return instance;
	}

	@Override
	public void 
	onCreate(SQLiteDatabase db) 
	{
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void 
	onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("DROP TABLE IF EXISTS image");
		onCreate(db);
	}
}
