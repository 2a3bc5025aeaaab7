package com.calranor.smartDialer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's Contacts provider (authority com.android.contacts), which belongs to the
 * device and which Robolectric does not have. One in-memory SQLite table holds the Data rows with
 * the columns that the app reads: a phone row has its number in data1 and may name a photo row by
 * photo_id; a photo row has the picture in data15. It answers insert and query on
 * Phone.CONTENT_URI, Data.CONTENT_URI and their /id forms. Tests register it with
 * Robolectric.setupContentProvider.
 */
public class ContactsStandIn extends ContentProvider {

	private static final int PHONES = 1, PHONE = 2, DATA = 3, DATA_ROW = 4;
	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URIS.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		URIS.addURI(ContactsContract.AUTHORITY, "data/phones/#", PHONE);
		URIS.addURI(ContactsContract.AUTHORITY, "data", DATA);
		URIS.addURI(ContactsContract.AUTHORITY, "data/#", DATA_ROW);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, display_name TEXT,"
				+ " data1 TEXT, data2 INTEGER, photo_id INTEGER, data15 BLOB)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = URIS.match(uri);
		if (match == UriMatcher.NO_MATCH)
			throw new IllegalArgumentException("Unknown uri " + uri);
		if (match == PHONES || match == PHONE)
			selection = DatabaseUtils.concatenateWhere("data1 is not null", selection);
		if (match == PHONE || match == DATA_ROW) {
			selection = DatabaseUtils.concatenateWhere("_id = ?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(new String[]{uri.getLastPathSegment()},
					selectionArgs == null ? new String[0] : selectionArgs);
		}
		return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (URIS.match(uri) != PHONES && URIS.match(uri) != DATA)
			throw new IllegalArgumentException("Cannot insert into " + uri);
		return ContentUris.withAppendedId(uri, db.insert("data", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app does not update contacts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The app does not delete contacts");
	}
}
