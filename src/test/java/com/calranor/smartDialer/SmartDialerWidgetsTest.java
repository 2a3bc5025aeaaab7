/*
 * Checks the home screen widget under Robolectric's widget manager. Before each test, two contacts
 * go into ContactsStandIn, one with a 20 by 10 photo, and speed dial slots 1 and 2 are written
 * straight into the database. configure starts SmartDialerWidgetConfig as a host would and taps a
 * speed dial row. The tests then read the widget's name, its photo width and the app_widget_update
 * table to check setup, a later onUpdate across several widgets, and onDeleted.
 */
package com.calranor.smartDialer;

import static com.calranor.smartDialer.StartSmartDialer.addContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartDialerWidgetsTest {

	/**
	 * Instance fields, so each test gets its own widget manager shadow.
	 */
	Application app = RuntimeEnvironment.getApplication();
	AppWidgetManager manager = AppWidgetManager.getInstance(app);
	ShadowAppWidgetManager widgets = shadowOf(manager);

	@Before
	public void speedDials() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// The photo is 20 pixels wide, so a widget photo width of 20 shows the contact's picture
		// was used.
		Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		addContact("Alexandria Stone", "5550101", photo.toByteArray());
		addContact("Bob", "5550202", null);

		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		// The rows are inserted directly, skipping the picker, under keys 1 and 2.
		db.execSQL("insert into speed_dial (key, name, number) values (1, 'Alexandria Stone', '5550101'), (2, 'Bob', '5550202')");
		db.close();
	}

	@Test
	public void setUpShowsThePickedSpeedDial() {
		int id = widgets.createWidget(SmartDialerWidgets.class, R.layout.smartdialerwidget);
		Activity config = configure(id, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
		// The result must carry the widget id so the host keeps the widget.
		assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The name is cut to nine characters: "Alexandria Stone" becomes "Alexandri".
		assertEquals("Alexandri", name(id));
		assertEquals(20, photoWidth(id));
		// One saved row pairs the widget's id with the picked number.
		assertEquals("1:5550101", savedRows());

		widgets.getViewFor(id).findViewById(R.id.imageViewWidgetContactPhoto).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550101", call.getDataString());

		// Row 5 has no speed dial entry, so setup is expected to show a toast, stay open and save
		// nothing.
		Activity free = configure(widgets.createWidget(SmartDialerWidgets.class, R.layout.smartdialerwidget), 5);
		assertEquals("Please select a valid entry. Thank you.", ShadowToast.getTextOfLatestToast());
		assertFalse(free.isFinishing());
		assertEquals("1:5550101", savedRows());
	}

	@Test
	public void updateRebuildsEachWidgetFromItsOwnRow() {
		int[] ids = widgets.createWidgets(SmartDialerWidgets.class, R.layout.smartdialerwidget, 3);
		configure(ids[0], 1);
		configure(ids[1], 2);
		View unsaved = widgets.getViewFor(ids[2]);

		// Forcing new views on each update means the same view object for the unconfigured widget
		// shows onUpdate left it alone.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		new SmartDialerWidgets().onUpdate(app, manager, ids);
		assertEquals("Alexandri", name(ids[0]));
		assertEquals(20, photoWidth(ids[0]));
		assertEquals("Bob", name(ids[1]));
		// Bob has no photo, so his widget does not show the 20-pixel picture.
		assertNotEquals(20, photoWidth(ids[1]));
		assertSame(unsaved, widgets.getViewFor(ids[2]));
	}

	@Test
	public void deleteRemovesOnlyTheRemovedWidgetsRow() {
		int[] ids = widgets.createWidgets(SmartDialerWidgets.class, R.layout.smartdialerwidget, 2);
		configure(ids[0], 1);
		configure(ids[1], 2);
		// Deleting the first widget must leave the second widget's row in place.
		new SmartDialerWidgets().onDeleted(app, new int[]{ids[0]});
		assertEquals(ids[1] + ":5550202", savedRows());
	}

	/** Starts the setup screen for the widget as the host does and picks the speed dial row. */
	private Activity configure(int id, int row) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, SmartDialerWidgetConfig.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// Passing the intent to buildActivity gives the activity the widget id in its extras.
		Activity config = Robolectric.buildActivity(SmartDialerWidgetConfig.class, intent).setup().get();
		((ListView) config.findViewById(R.id.listViewSpeedDialSelect)).performItemClick(null, row, 0);
		return config;
	}

	private String name(int id) {
		return ((TextView) widgets.getViewFor(id).findViewById(R.id.textViewWidgetContactName)).getText().toString();
	}

	private int photoWidth(int id) {
		ImageView photo = (ImageView) widgets.getViewFor(id).findViewById(R.id.imageViewWidgetContactPhoto);
		return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth();
	}

	private String savedRows() {
		SQLiteDatabase db = new DBHelper(app).getReadableDatabase();
		// Sorting by widget id keeps the joined string stable, e.g. "1:5550101,2:5550202".
		Cursor rows = db.rawQuery("select appId, phonenumber from app_widget_update order by appId", null);
		StringBuilder saved = new StringBuilder();
		while (rows.moveToNext())
			saved.append(saved.length() > 0 ? "," : "").append(rows.getInt(0)).append(':').append(rows.getString(1));
		rows.close();
		db.close();
		return saved.toString();
	}
}
