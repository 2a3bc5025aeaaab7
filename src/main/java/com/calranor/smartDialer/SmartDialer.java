/*
 * Runs the dialer screen. Each keypad press edits the digits in the number view, queries the
 * DBHelper table for rows whose lookup column or number contains them, and swaps the resulting
 * cursor into the list adapter. Tapping a list row or the call key starts ACTION_CALL; a long
 * press on a digit key calls that key's speed dial entry. The database opened in onCreate stays
 * open until onDestroy, which first detaches the adapter's cursor.
 */
package com.calranor.smartDialer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * The dialer: a keypad whose digits find contacts by the keypad digits of their names or by their
 * numbers, with the contacts cache and settings in the action bar.
 */
public class SmartDialer extends Activity implements MyCustomGridView.Listener {

	/**
	 * Grid positions of the delete and call keys; every other position's label comes from
	 * keys.getItem.
	 */
	private static final int KEY_DELETE = 3;
	private static final int KEY_CALL = 11;

	KeyBoadAdapter keys;
	TextView number;
	SimpleCursorAdapter contacts;
	SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme must run before super.onCreate for the theme to apply; any stored value other
		// than "Light", or none at all, gives the dark Holo theme.
		String theme = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.prefsTheme), "Dark");
		setTheme(theme.equals("Light") ? android.R.style.Theme_Holo_Light : android.R.style.Theme_Holo);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smartdialer);

		getActionBar().setCustomView(R.layout.action_bar);
		getActionBar().setDisplayShowCustomEnabled(true);
		findViewById(R.id.imageButtonActionBarCache).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tests run this as an AsyncTask that refreshes the cache table; the activity
				// is both its constructor argument and its parameter.
				new DBRefresherASync(SmartDialer.this).execute(SmartDialer.this);
			}
		});
		findViewById(R.id.imageButtonActionBarSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SmartDialer.this, SmartDialerPreferences.class));
			}
		});

		number = (TextView) findViewById(R.id.textViewNumber);
		keys = new KeyBoadAdapter(this);
		MyCustomGridView grid = (MyCustomGridView) findViewById(R.id.gridViewKeys);
		grid.setAdapter(keys);
		grid.setListener(this);

		db = new DBHelper(this).getReadableDatabase();
		// Starts with no cursor, so the list stays empty until the first key press runs a query.
		contacts = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
				new String[]{DBHelper.C_NAME, DBHelper.C_NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
		ListView list = (ListView) findViewById(R.id.listViewContacts);
		list.setAdapter(contacts);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor row = (Cursor) contacts.getItem(position);
				call(row.getString(row.getColumnIndex(DBHelper.C_NUMBER)));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Swapping in null closes the current cursor before its database is closed.
		contacts.changeCursor(null);
		db.close();
		super.onDestroy();
	}

	@Override
	public void onClick(int position) {
		String typed = number.getText().toString();
		if (position == KEY_CALL) {
			call(typed);
			return;
		}
		// Delete on an empty number changes nothing but still runs the query below, whose pattern
		// "%%" then lists every cached row.
		if (position == KEY_DELETE) {
			if (typed.length() > 0)
				number.setText(typed.substring(0, typed.length() - 1));
		} else {
			number.setText(typed + keys.getItem(position));
		}
		// Contacts whose name digits or number hold the typed digits.
		String like = "%" + number.getText() + "%";
		contacts.changeCursor(db.query(DBHelper.TABLE_NAME, null,
				DBHelper.C_LOOKUP + " like ? or " + DBHelper.C_NUMBER + " like ?",
				new String[]{like, like}, null, null, DBHelper.C_NAME));
	}

	@Override
	public void onLongClick(int position) {
		if (position == KEY_DELETE || position == KEY_CALL)
			return;
		// The pressed key's label, read as a number, is the speed dial slot. A null entry means
		// the slot is empty and nothing is called; otherwise element 1 is the number.
		String[] speedDial = (String[]) new SpeedDialCustomAdapter(this).getItem(Integer.parseInt((String) keys.getItem(position)));
		if (speedDial != null)
			call(speedDial[1]);
	}

	@Override
	public void onSelect(int position) {
	}

	void call(String phoneNumber) {
		// The number goes after "tel:" as stored, spaces included, e.g. "tel:555 0101".
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
	}
}
