/*
 * Defines the SQLite schema for the dialer's local store: a cached contact table, a speed-dial
 * table and a table of home-screen widget settings. It also holds the column-name constants that
 * other classes use to read and write these tables. The framework calls onCreate when the database
 * file is first made, and onUpgrade whenever the stored version is lower than DB_VERSION. Both
 * build the same three tables, so an upgraded database ends up with the same layout as a new one.
 */
package com.calranor.smartDialer;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "smartDialer.db";
	/**
	 * Raising this number makes the framework run onUpgrade on the next open, which discards every
	 * stored row in all three tables.
	 */
	public static final int DB_VERSION = 6;

	// Contact list table structure
	public static final String TABLE_NAME = "contact_list";
	/**
	 * Stored but not a key; the number column below is the primary key, so the table holds one row
	 * per distinct number.
	 */
	public static final String C_ID = "_id";
	public static final String C_NUMBER = "number";
	public static final String C_NAME = "name";
	public static final String C_LOOKUP = "lookup_reference";
	public static final String C_TYPE = "type";

	public static final String SD_TABLE_NAME = "speed_dial";
	/**
	 * Speed-dial slot; as the integer primary key, each slot holds at most one entry.
	 */
	public static final String SD_C_KEY = "key";
	public static final String SD_C_NUMBER = "number";
	public static final String SD_C_NAME = "name";
	
	public static final String W_TABLE_NAME = "app_widget_update";
	/**
	 * Home-screen widget id, the primary key, so each widget has at most one stored entry.
	 */
	public static final String W_APP_WIDGET_ID = "appId";
	public static final String W_NUMBER = "phonenumber";
	public static final String W_NAME = "name";
	public static final String W_PHOTO_ID = "photoId";

	public static final String TAG = DBHelper.class.getSimpleName();
	/**
	 * Scratch buffer reused for each CREATE statement in onCreate and onUpgrade.
	 */
	String sql;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		try {
			// Built with String.format from the constants above, so table and column names stay in
			// step with the code that reads them.
			sql = String.format(
					"create table %s (%s INT , %s TEXT PRIMARY KEY, %s TEXT, %s TEXT, %s INT)",
							TABLE_NAME, C_ID, C_NUMBER, C_NAME, C_LOOKUP, C_TYPE);
			db.execSQL(sql);

			sql = String.format("create table %s (%s INT PRIMARY KEY, %s TEXT , %s TEXT)",
							SD_TABLE_NAME, SD_C_KEY, SD_C_NUMBER, SD_C_NAME);
			db.execSQL(sql);

			sql = String.format("create table %s (%s INT PRIMARY KEY, %s TEXT, %s INT, %s TEXT)",W_TABLE_NAME, W_APP_WIDGET_ID, W_NUMBER, W_PHOTO_ID, W_NAME);
			db.execSQL(sql);
		}
		catch (SQLException e) {
			// A failure is only printed, and any tables after the failing statement in this block
			// are then not created.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		try {
			// A table that is already gone is skipped, so the drops after it still run.
			db.execSQL(String.format("drop table if exists %s", TABLE_NAME));
			db.execSQL(String.format("drop table if exists %s", SD_TABLE_NAME));
			db.execSQL(String.format("drop table if exists %s", W_TABLE_NAME));
		}
		catch (SQLException se) {
			/******
			 * A missing table is skipped, so no exception is expected. For making
			 * sure proper upgrade and the tables being clean..We make a call.
			 **/
		}

		// Number is the primary key, as on a fresh install.
		sql = String.format(
				"create table %s (%s INT , %s TEXT PRIMARY KEY, %s TEXT, %s TEXT , %s INT)",
				TABLE_NAME, C_ID, C_NUMBER, C_NAME, C_LOOKUP, C_TYPE);
		// Unlike in onCreate, these creates are outside a try block, so a failure here propagates
		// to the caller that is opening the database.
		db.execSQL(sql);

		sql = String.format("create table %s (%s INT PRIMARY KEY, %s TEXT, %s TEXT)",
				SD_TABLE_NAME, SD_C_KEY, SD_C_NUMBER, SD_C_NAME);
		db.execSQL(sql);

		sql = String.format("create table %s (%s INT PRIMARY KEY, %s TEXT, %s INT, %s TEXT)",W_TABLE_NAME, W_APP_WIDGET_ID, W_NUMBER, W_PHOTO_ID, W_NAME);
		db.execSQL(sql);
	}
}
