/*
 * Configuration screen for the home-screen call widget: the user picks a speed-dial entry, and the
 * widget shows that contact's name and photo and calls the number when tapped. The chosen number
 * is matched against the contacts provider to find a photo, and the widget view is pushed to
 * AppWidgetManager. The result is then returned to the host, and the choice is stored in the
 * app_widget_update table keyed by widget id.
 */
package com.calranor.smartDialer;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Toast;

public class SmartDialerWidgetConfig extends Activity {
	String TAG = SpeedDialDisplay.class.getSimpleName();
	
	ListView speedDial;
	ImageView widget_contact;
	SpeedDialCustomAdapter adapter;
	/**
	 * Stays 0 if the launching intent has no extras, and is INVALID_APPWIDGET_ID if the extras
	 * lack the widget id.
	 */
	int awID;
	AppWidgetManager awm;
	
	/**
	 * Kept as a field, so when no contact matches it holds the value from an earlier pick, or 0 at
	 * first.
	 */
	long photo_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.smartdialerwidgetconfig);
		
		widget_contact = (ImageView) findViewById(R.id.imageViewWidgetContactPhoto);
		speedDial = (ListView) findViewById(R.id.listViewSpeedDialSelect);
		adapter = new SpeedDialCustomAdapter(SmartDialerWidgetConfig.this);
		speedDial.setAdapter(adapter);
		
		//get Extras... 
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		if (extras != null) 
		{
		    awID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
		             AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		awm=AppWidgetManager.getInstance(this);
		
		speedDial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Each item is an array whose slot 0 is the name and slot 1 the number; a null
				// item shows a message instead.
				String[] e = (String[]) adapter.getItem(position);
				
				if(e != null)
				{
					// Spaces are removed before the number is used in the LIKE pattern and the
					// tel: URI below.
					e[1] = e[1].replace(" ", "");
					RemoteViews v =new RemoteViews(getPackageName(),R.layout.smartdialerwidget);
					// The pattern has % on both sides, so any number containing the picked one
					// matches, e.g. 5551234 also matches +15551234; only the first row is used.
					Cursor cu = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
							new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_ID }, 
							ContactsContract.CommonDataKinds.Phone.NUMBER +" like ?", new String[]{"%" + e[1] + "%"}, null);

					Log.d("TAG","==== Photo :"+e[1]);	

					if(cu.getCount() > 0)
					{
						if(cu.moveToNext())
						{
							// The photo id is a row id in the Data table, so it is appended to
							// Data.CONTENT_URI to read that row's photo blob from DATA15.
							Uri contactUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI,  cu.getLong(cu.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)));

							photo_id = cu.getLong(cu.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

							cu.close();
							cu = getContentResolver().query(contactUri, new String[]{ContactsContract.Data.DATA15}, null, null, null);
							if(cu.moveToFirst()) {
								byte[] data = cu.getBlob(0);
								if(data.length > 0 )
								{

									// The decoded photo is given rounded corners of radius 10
									// before it is put on the widget.
									Bitmap photo = RoundedEdgePicture.getRoundedCornerBitmap( BitmapFactory.decodeByteArray(data, 0, data.length), 10);
									v.setImageViewBitmap(R.id.imageViewWidgetContactPhoto, photo);
								}else
								{
									// An empty blob falls back to the image currently drawn in
									// this screen's placeholder view.
									Bitmap photo = RoundedEdgePicture.getRoundedCornerBitmap(widget_contact.getDrawingCache() , 10);
									v.setImageViewBitmap(R.id.imageViewWidgetContactPhoto, photo);
								}
							}
						}
					}
					
					//if name length is greater than 9 chop off remaining..
					if(e[0].length() > 9)
						e[0] = e[0].substring(0, 9);
					
					// Names longer than nine characters were cut to nine just above; for example,
					// "Alexandria" shows as "Alexandri".
					v.setTextViewText(R.id.textViewWidgetContactName, e[0]);
					
					final Intent place_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + e[1]));
					// Wraps the call intent so that tapping the widget photo starts the call.
					PendingIntent pend = PendingIntent.getActivity(SmartDialerWidgetConfig.this, 0, place_call, 0);
					
					v.setOnClickPendingIntent(R.id.imageViewWidgetContactPhoto, pend);					
					awm.updateAppWidget(awID, v);
					
					Intent result =  new Intent();
					result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, awID);

					// RESULT_OK with the widget id tells the host that the widget was set up.
					setResult(Activity.RESULT_OK,result);

					DBHelper helper = new DBHelper(SmartDialerWidgetConfig.this);
					SQLiteDatabase db = helper.getWritableDatabase(); 

					ContentValues values = new ContentValues();
					values.put(DBHelper.W_APP_WIDGET_ID, awID);
					values.put(DBHelper.W_NAME, e[0]);
					values.put(DBHelper.W_NUMBER, e[1] );
					values.put(DBHelper.W_PHOTO_ID,photo_id);

					try{
						// appId is the primary key, so a second save for the same widget fails and
						// the name and number stored first are kept.
						db.insertOrThrow(DBHelper.W_TABLE_NAME, null, values);
					}catch(Exception ex)
					{
						// An entry for this widget may already exist; ignore.
					}

					db.close();
					helper.close();
					cu.close();
					
					// Closing here ends the configuration step once the widget is updated and
					// saved.
					finish();					
				}
				else
				{
					Toast.makeText(getApplicationContext(),"Please select a valid entry. Thank you.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
