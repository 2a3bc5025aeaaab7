package com.calranor.smartDialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Runs the app from its launcher as the phone would: the Contacts stand-in holds a few contacts,
 * PermissionCheckCall starts, both permission requests are answered with granted, and what the
 * dialer screen then shows is printed. Run it with `mvn test -Dtest=StartSmartDialer`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSmartDialer {

	@Test
	public void start() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		addContact("Ann Lee", "555 0101", null);
		addContact("Bob Stone", "555 0202", null);
		addContact("Carla Diaz", "555 0303", null);
		SmartDialer dialer = launch();
		System.out.println("Screen: " + dialer.getClass().getSimpleName());
		print(dialer.getWindow().getDecorView(), "");
	}

	/** Puts a phone contact into the stand-in, with a photo row when photo is given. */
	static Uri addContact(String name, String number, byte[] photo) {
		ContentValues values = new ContentValues();
		if (photo != null) {
			ContentValues picture = new ContentValues();
			picture.put(ContactsContract.Data.DATA15, photo);
			Uri photoRow = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, picture);
			values.put(ContactsContract.CommonDataKinds.Phone.PHOTO_ID, Long.parseLong(photoRow.getLastPathSegment()));
		}
		values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		return RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}

	/** Starts the launcher activity, grants both permissions and returns the screen they lead to. */
	static SmartDialer launch() {
		Activity contacts = follow(grant(Robolectric.buildActivity(PermissionCheckCall.class).setup().get()));
		SmartDialer dialer = (SmartDialer) follow(grant(contacts));
		shadowOf(Looper.getMainLooper()).idle();
		return dialer;
	}

	/** Answers the activity's permission request with granted and returns the activity it starts. */
	static Intent grant(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		shadowOf(activity).getNextStartedActivity(); // the request itself
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity follow(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText().toString().replace("\n", " ") + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty())
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
