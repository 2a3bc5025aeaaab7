/*
 * Copies the device's phone-number contacts into the local contact_list table on a background
 * thread. For each contact it also stores a keypad-digit form of the name, used for dialing by
 * letters. onPreExecute swaps the cache button in the caller's action bar for a spinner,
 * doInBackground reads the contacts provider and inserts the rows, and onPostExecute swaps the
 * button back. The views found in onPreExecute are the same ones restored at the end. execute must
 * be passed a Context as its first argument.
 */
package com.calranor.smartDialer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

public class DBRefresherASync extends AsyncTask<Context, Integer, Long> {

    // Util Variables
    String TAG = "The Refresher";
    /**
     * Set from the first execute argument inside doInBackground, not from the constructor.
     */
    Context context;
    /**
     * Used only on the UI thread, to find the action-bar views.
     */
    Activity callerActivity;

    // Database Variables
    ContentResolver cr;
    Cursor cursor;
    DBHelper dbHelper;

    //User Interface objects
    ImageButton imageButtonCache;
    /**
     * Cached in onPreExecute so onPostExecute can restore the same views after the work ends.
     */
    ProgressBar progressBarCache;

    /**
     * Constructor
     */
    public DBRefresherASync(Activity callerActivity) {
        super();

        this.callerActivity = callerActivity;
    }

    @Override
    protected void onPreExecute() {

        //Show nice Progress
        imageButtonCache = (ImageButton) callerActivity.findViewById(R.id.imageButtonActionBarCache);
        progressBarCache = (ProgressBar) callerActivity.findViewById(R.id.progressBarActionBarCache);
        imageButtonCache.setVisibility(View.GONE);
        progressBarCache.setVisibility(View.VISIBLE);
    }

    @Override
    protected Long doInBackground(Context... params) {

        //Get Current Activity Passed
        context = params[0];

        //Column Definition and Command
        Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // Only the four columns copied into the local table are requested.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };

        // Rows come sorted by name, so when two contacts share a number, the one whose name sorts
        // first is inserted and the later ones hit the key conflict.
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " ASC";

        //Initialize Database and Content Resolver
        cr = this.context.getContentResolver();
        dbHelper = new DBHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        //Create Content Value
        ContentValues dbContactValues = new ContentValues();
        // The selection drops rows whose number is an empty string.
        cursor = cr.query(phoneUri, projection,
                "(" + ContactsContract.CommonDataKinds.Phone.NUMBER + " != '')",
                null, sortOrder);

        // One ContentValues object is reused for every row; each pass sets all five keys, so no
        // value carries over from the previous contact.
        while (cursor.moveToNext()) {
            dbContactValues.put(dbHelper.C_ID,
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
            dbContactValues.put(dbHelper.C_NAME,
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY)));
            dbContactValues.put(dbHelper.C_NUMBER,
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            // Stores the name's keypad form; for example, "Ann Lee" becomes "2660533".
            dbContactValues.put(dbHelper.C_LOOKUP,
                    lookUpReferece(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY))));
            dbContactValues.put(dbHelper.C_TYPE,
                    cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));

            //now that we have the contact value..lets insert into db
            try {
                // The number column is the primary key, so a number already in the table raises
                // here and the row is skipped; existing rows are kept, not updated.
                db.insertOrThrow(dbHelper.TABLE_NAME, null, dbContactValues);
            } catch (SQLException e) {
				/*
				 * Duplication of Rows may have happened.. Ignoring
				 * for that exception is enough.
				 */
            }
        }
        //Close the Database and cursor.
        db.close();
        // The helper is closed after the database handle, and the cursor is closed last.
        dbHelper.close();
        cursor.close();

        // The result is unused, since onPostExecute only resets the views.
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        //No updates
    }

    @Override
    protected void onPostExecute(Long result) {
        //Change the UI to cache button
        imageButtonCache.setVisibility(View.VISIBLE);
        progressBarCache.setVisibility(View.GONE);
    }

    /*************
     * *********** Other Internal small Functions:
     *************/
    //Function to convert contact names into Key Pad Patterns.
    public String lookUpReferece(String input) {
        // Maps each letter, case-insensitively, to the digit shown with it on a phone keypad, and
        // each space to 0. Any other character, such as a digit or an apostrophe, is copied
        // unchanged, so "O'Neil" gives "6'6345" and the result has as many chars as the input.
        String lookUpReference = "";
        String inputCharacter;

        for (int i = 0; i < input.length(); i++) {
            inputCharacter = Character.toString(input.charAt(i));
            if ((inputCharacter.compareToIgnoreCase("A") == 0) || (inputCharacter.compareToIgnoreCase("B") == 0)
                    || (inputCharacter.compareToIgnoreCase("C") == 0)) {
                lookUpReference += "2";
            }else if ((inputCharacter.compareToIgnoreCase("D") == 0) || (inputCharacter.compareToIgnoreCase("E") == 0)
                    || (inputCharacter.compareToIgnoreCase("F") == 0)) {
                lookUpReference += "3";
            }else if ((inputCharacter.compareToIgnoreCase("G") == 0) || (inputCharacter.compareToIgnoreCase("H") == 0)
                    || (inputCharacter.compareToIgnoreCase("I") == 0)) {
                lookUpReference += "4";
            }else if ((inputCharacter.compareToIgnoreCase("J") == 0) || (inputCharacter.compareToIgnoreCase("K") == 0)
                    || (inputCharacter.compareToIgnoreCase("L") == 0)) {
                lookUpReference += "5";
            }else if ((inputCharacter.compareToIgnoreCase("M") == 0) || (inputCharacter.compareToIgnoreCase("N") == 0)
                    || (inputCharacter.compareToIgnoreCase("O") == 0)) {
                lookUpReference += "6";
            }else if ((inputCharacter.compareToIgnoreCase("P") == 0) || (inputCharacter.compareToIgnoreCase("Q") == 0)
                    || (inputCharacter.compareToIgnoreCase("R") == 0) || (inputCharacter.compareToIgnoreCase("S") == 0)) {
                // P to S all map to 7, and W to Z to 9; these are the two four-letter keys.
                lookUpReference += "7";
            }else if ((inputCharacter.compareToIgnoreCase("T") == 0) || (inputCharacter.compareToIgnoreCase("U") == 0)
                    || (inputCharacter.compareToIgnoreCase("V") == 0)) {
                lookUpReference += "8";
            }else if ((inputCharacter.compareToIgnoreCase("W") == 0) || (inputCharacter.compareToIgnoreCase("X") == 0)
                    || (inputCharacter.compareToIgnoreCase("Y") == 0) || (inputCharacter.compareToIgnoreCase("Z") == 0)) {
                lookUpReference += "9";
            }else if (inputCharacter.compareToIgnoreCase(" ") == 0) {
                // A space becomes 0.
                lookUpReference += "0";
            }else {
                lookUpReference += inputCharacter;
            }
        }
        return lookUpReference;
    }
}
