package com.calranor.smartDialer;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the speed dial keys 0 to 9; tapping a key picks a phone contact for it.
 */
public class SpeedDialDisplay extends ListActivity {

	SpeedDialCustomAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new SpeedDialCustomAdapter(this);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The request code carries the key that the picked contact is stored under.
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null)
			return;

		Cursor cursor = getContentResolver().query(data.getData(), new String[]{
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		if (cursor.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put(DBHelper.SD_C_KEY, requestCode);
			values.put(DBHelper.SD_C_NAME, cursor.getString(0));
			values.put(DBHelper.SD_C_NUMBER, cursor.getString(1));

			DBHelper helper = new DBHelper(this);
			SQLiteDatabase db = helper.getWritableDatabase();
			// key is the primary key, so this replaces the key's earlier entry.
			db.replace(DBHelper.SD_TABLE_NAME, null, values);
			db.close();
			helper.close();
			adapter.notifyDataSetChanged();
		}
		cursor.close();
	}
}
