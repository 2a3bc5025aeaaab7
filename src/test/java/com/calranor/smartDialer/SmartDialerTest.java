/*
 * Drives the app end to end under Robolectric, with ContactsStandIn registered as the contacts
 * provider and three contacts added before each test. Tests reach SmartDialer through
 * StartSmartDialer.launch, which grants both permission requests, and then follow each intent a
 * screen starts to build the next activity. This way they check the user's path: permissions,
 * theme, cache refresh, typing and calling, speed dial picking and long press, the settings links,
 * and a database upgrade. The private helpers at the end press grid positions, read text views,
 * fire preference listeners and answer contact picks.
 */
package com.calranor.smartDialer;

import static com.calranor.smartDialer.StartSmartDialer.addContact;
import static com.calranor.smartDialer.StartSmartDialer.follow;
import static com.calranor.smartDialer.StartSmartDialer.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.Preference;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmartDialerTest {

	@Before
	public void contacts() {
		// The provider must be registered before addContact so that its inserts reach it through
		// the content resolver.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		addContact("Ann Lee", "555 0101", null);
		addContact("Bob Stone", "555 0202", null);
		// The empty number keeps this contact out of the cache: cacheThenTypeFindsAndCallsContacts
		// expects only two cached rows.
		addContact("No Number", "", null);
	}

	@Test
	public void deniedPermissionsStopWithToast() {
		Activity call = Robolectric.buildActivity(PermissionCheckCall.class).setup().get();
		// Drops the intent recorded for the request, so the check below sees only what the result
		// handler starts.
		shadowOf(call).getNextStartedActivity(); // the request itself
		// Request code 1 belongs to PermissionCheckCall; a denial must finish it without starting
		// the contacts step.
		call.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(call.isFinishing());
		assertNull(shadowOf(call).getNextStartedActivity());

		Activity contacts = Robolectric.buildActivity(PermissionCheckContacts.class).setup().get();
		shadowOf(contacts).getNextStartedActivity();
		contacts.onRequestPermissionsResult(2, new String[]{android.Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(contacts.isFinishing());
		assertNull(shadowOf(contacts).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission Denied!"));

		// Even when a rationale is due for CALL_PHONE, a fresh PermissionCheckCall is expected to
		// issue request 1 again and stay open.
		shadowOf(call.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CALL_PHONE, true);
		Activity again = Robolectric.buildActivity(PermissionCheckCall.class).setup().get();
		assertEquals(1, shadowOf(again).getLastRequestedPermission().requestCode);
		assertFalse(again.isFinishing());
	}

	@Test
	public void upgradeWipesAnOldSchemaMissingATable() {
		// Builds a database one version below DBHelper's with only a speed_dial table holding one
		// row. Opening it through DBHelper therefore runs the upgrade, and the empty table
		// afterwards shows that the old row was not kept.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase(DBHelper.DB_NAME, 0, null);
		old.execSQL("create table speed_dial (key INT PRIMARY KEY, number TEXT, name TEXT)");
		old.execSQL("insert into speed_dial values (1, '555', 'Old')");
		old.setVersion(DBHelper.DB_VERSION - 1);
		old.close();
		SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(db, DBHelper.SD_TABLE_NAME));
		db.close();
	}

	@Test
	public void cacheThenTypeFindsAndCallsContacts() {
		SmartDialer dialer = launch();
		// With no stored theme preference, the dialer uses the dark Holo theme.
		assertEquals(android.R.style.Theme_Holo, dialer.getThemeResId());
		refreshCache(dialer);
		// Refreshing twice and still finding each contact once shows that a refresh replaces the
		// cache rather than adding to it.
		refreshCache(dialer);
		ListView list = (ListView) dialer.findViewById(R.id.listViewContacts);
		type(dialer, 3);                   // DEL on nothing: every cached contact, each once
		// Two rather than three, because the contact with the empty number is not cached.
		assertEquals(2, list.getAdapter().getCount());

		type(dialer, 1, 6, 6);             // 2 6 6: "Ann" starts 266
		assertEquals(1, list.getAdapter().getCount());
		type(dialer, 3);                   // DEL: 26 is also "Bob"
		assertEquals("26", text(dialer, R.id.textViewNumber));
		assertEquals(2, list.getAdapter().getCount());
		// Rows are sorted by name, so position 0 is Ann Lee.
		list.performItemClick(null, 0, 0);
		assertEquals("tel:555 0101", shadowOf(dialer).getNextStartedActivity().getDataString());

		type(dialer, 3, 3, 7, 1, 7);       // clear, then 0 2 0: part of Bob's number
		assertEquals(1, list.getAdapter().getCount());
		// The call key dials the typed digits, not the contact in the list.
		type(dialer, 11);
		Intent call = shadowOf(dialer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020", call.getDataString());
	}

	@Test
	public void lookUpRefereceMapsLettersToKeypadDigits() {
		// Letters map to keypad digits regardless of case; in the second check the space becomes 0
		// while "-" and "1" pass through unchanged.
		assertEquals("22233344455566677778889999", new DBRefresherASync(null).lookUpReferece("abcdefghijklmnopqrstuvwxyz"));
		assertEquals("2660533-1", new DBRefresherASync(null).lookUpReferece("ANN LEE-1"));
	}

	@Test
	public void speedDialPickedInSettingsIsCalledByLongPress() {
		SmartDialer dialer = launch();
		SmartDialerPreferences prefs = Robolectric.buildActivity(SmartDialerPreferences.class).setup().get();
		// Speed dial setup is reached from a settings preference, not from the dialer.
		click(prefs, R.string.prefKeySpeedDial);
		SpeedDialDisplay speedDial = (SpeedDialDisplay) follow(shadowOf(prefs).getNextStartedActivity());

		pick(speedDial, 2, addContact("Carla Diaz", "555 0303", null));
		// A second pick for key 2 must replace the first, so only Dan Ray is shown in that row.
		pick(speedDial, 2, addContact("Dan Ray", "555 0404", null));
		View row = speedDial.getListAdapter().getView(2, null, null);
		assertEquals("Dan Ray", ((TextView) row.findViewById(R.id.speedDialNameText)).getText().toString());
		// Expects the adapter's cursor to be closed after the picks and the row render.
		assertTrue(speedDial.adapter.cursor.isClosed());

		shadowOf(dialer).clearNextStartedActivities();
		((MyCustomGridView) dialer.findViewById(R.id.gridViewKeys)).onItemLongClick(null, null, 1, 0);
		// Grid position 1 carries the label "2", so its long press calls the number picked for key
		// 2.
		assertEquals("tel:555 0404", shadowOf(dialer).getNextStartedActivity().getDataString());
		((MyCustomGridView) dialer.findViewById(R.id.gridViewKeys)).onItemLongClick(null, null, 0, 0);
		// Position 0's key has no saved entry, so its long press starts nothing.
		assertNull(shadowOf(dialer).getNextStartedActivity());
	}

	@Test
	public void lightThemeAppliesToTheDialer() {
		// commit writes the preference synchronously, so the launch below reads "Light".
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(RuntimeEnvironment.getApplication().getString(R.string.prefsTheme), "Light").commit();
		assertEquals(android.R.style.Theme_Holo_Light, launch().getThemeResId());
	}

	@Test
	public void settingsOpenHelpAboutAndSupport() {
		SmartDialer dialer = launch();
		dialer.findViewById(R.id.imageButtonActionBarSettings).performClick();
		SmartDialerPreferences prefs = (SmartDialerPreferences) follow(shadowOf(dialer).getNextStartedActivity());

		click(prefs, R.string.prefsHelp);
		Activity help = follow(shadowOf(prefs).getNextStartedActivity());
		// Help and about both set a bare TextView as their content, which content reads.
		assertTrue(content(help).contains("keypad"));
		click(prefs, R.string.prefsAbout);
		Activity about = follow(shadowOf(prefs).getNextStartedActivity());
		assertEquals("Smart Dialer\nVersion 1.0", content(about));

		// With activity checking on, no app resolves the support email intent, so a toast shows
		// and settings stay open. With checking off, a chooser starts and settings finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(prefs, R.string.prefsSupport);
		assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		click(prefs, R.string.prefsSupport);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(prefs).getNextStartedActivity().getAction());
		assertTrue(prefs.isFinishing());
	}

	private static void refreshCache(SmartDialer dialer) {
		// Runs the task's background work inline, so only its main-thread steps wait until the
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		dialer.findViewById(R.id.imageButtonActionBarCache).performClick();
		// The progress bar shows until the looper is idled; after that the cache button is back
		// and the bar is gone.
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.progressBarActionBarCache).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.imageButtonActionBarCache).getVisibility());
		assertEquals(View.GONE, dialer.findViewById(R.id.progressBarActionBarCache).getVisibility());
	}

	private static void type(SmartDialer dialer, int... positions) {
		MyCustomGridView grid = (MyCustomGridView) dialer.findViewById(R.id.gridViewKeys);
		for (int position : positions)
			grid.performItemClick(null, position, 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String content(Activity activity) {
		return ((TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	private static void click(SmartDialerPreferences prefs, int key) {
		Preference preference = prefs.findPreference(prefs.getString(key));
		// Calls the preference's listener directly rather than clicking through the list's views.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	private static void pick(SpeedDialDisplay speedDial, int key, android.net.Uri contact) {
		ListView list = speedDial.getListView();
		list.performItemClick(null, key, 0);
		// The request code is the list position, which SpeedDialDisplay saves as the speed dial
		// key.
		Intent pick = shadowOf(speedDial).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the added contact's URI to onActivityResult as a successful pick.
		shadowOf(speedDial).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
	}
}
