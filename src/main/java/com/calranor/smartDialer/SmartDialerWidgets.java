/*
 * Keeps home-screen widgets in step with rows of the widget table reached through DBHelper.
 * onUpdate reads each widget id's stored name, number and photo id, builds a view with the contact
 * photo and label, and makes a tap on the photo place a call. onDeleted removes the rows for
 * deleted ids. The helper, database, cursor and contact values are fields that each callback sets
 * before it reads them.
 */
package com.calranor.smartDialer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.RemoteViews;

public class SmartDialerWidgets extends AppWidgetProvider {
	
	String TAG = SmartDialerWidgets.class.getSimpleName();
	DBHelper helper;
	Cursor cursor;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
		for (int i = 0; i < appWidgetIds.length; i++) {
			
			// One delete statement runs per id, made from DBConstants.DELETE_DATA, the table name
			// and a where clause on the widget id column; for example, id 7 matches the rows whose
			// widget id is 7.
			db.execSQL(DBConstants.DELETE_DATA+helper.W_TABLE_NAME + 
						" where " + helper.W_APP_WIDGET_ID + " = " + appWidgetIds[i]);
			
		}
		// Closed only after the loop, because every id's delete uses the one writable handle.
		db.close();
		helper.close();
		
	}

	SQLiteDatabase db;
	int photo_id;
	String name, number;
	@Override
	public void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		helper = new DBHelper(context);
		
		for (int i = 0; i < appWidgetIds.length; i++) {
			
			// Each id gets its own RemoteViews, so no field carries over from the widget before it.
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.smartdialerwidget);
			// Opened again for each id, because a matching row closes the database and helper
			// before the contact lookup.
			db = helper.getReadableDatabase();
			
			cursor = db.query(helper.W_TABLE_NAME, null, helper.W_APP_WIDGET_ID+" = "+appWidgetIds[i], null, null, null, null);
			
			// Only the first row for the id is used, and a widget with no row gets no view update.
			if(cursor.moveToNext()){
				
				name = cursor.getString(cursor.getColumnIndex(helper.W_NAME));
				// keep the label short enough for the widget
				if(name.length() >9){
					// For example, a 12-character name keeps only its first 9 characters.
					name = name.substring(0,9);
				}
				number = cursor.getString(cursor.getColumnIndex(helper.W_NUMBER));
				photo_id = cursor.getInt(cursor.getColumnIndex(helper.W_PHOTO_ID));
				// The widget table is released before the contacts query, which reuses the cursor
				// field.
				cursor.close();
				db.close();
				helper.close();
				
				// The stored photo id is appended as a row id under ContactsContract.Data, and
				// only the photo blob column is requested.
				Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photo_id);
				
				cursor = context.getContentResolver().query(uri,new String[] {ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
				if(cursor.moveToFirst()){
				  byte[] imgByte = cursor.getBlob(0);
				  // An empty blob leaves the layout's own image in place; otherwise the decoded
				  // bitmap is drawn with corner radius 10.
				  if(imgByte.length > 0){
					  Bitmap b = RoundedEdgePicture.getRoundedCornerBitmap(BitmapFactory.decodeByteArray(imgByte , 0, imgByte.length), 10);
				    rv.setImageViewBitmap(R.id.imageViewWidgetContactPhoto, b);
				    
				  }
				}
				
				rv.setTextViewText(R.id.textViewWidgetContactName, name);
				
				// ACTION_CALL dials the stored number straight away instead of opening the dialer.
				Intent place_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
				PendingIntent pend = PendingIntent.getActivity(context, 0, place_call, 0);
				rv.setOnClickPendingIntent(R.id.imageViewWidgetContactPhoto, pend);
				appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
				
				cursor.close();
			} else {
				cursor.close();
				db.close();
				helper.close();
			}
		}
		
	}
}
