/*
 * Settings screen built from the prefs XML resource, whose entries are looked up by keys stored as
 * string resources. Each entry gets its own handler: speed dial opens the speed-dial screen and a
 * theme change closes this screen. Help and about open their own screens, and support opens a mail
 * chooser.
 */
package com.calranor.smartDialer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class SmartDialerPreferences extends PreferenceActivity {

	Preference speedDial;
	Preference listPrefs;
	Preference help, support,about_dev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);	
		setTitle(R.string.keyprefs);

		//setDefaultValue Vals
		listPrefs = findPreference(getString(R.string.prefsTheme));
		// Default used when no theme has been saved yet.
		listPrefs.setDefaultValue("Dark");
		speedDial = findPreference(getString(R.string.prefKeySpeedDial));		

		help = findPreference(getString(R.string.prefsHelp));
		support = findPreference(getString(R.string.prefsSupport));
		about_dev = findPreference(getString(R.string.prefsAbout));

		speedDial.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent speedDialLaunch = new Intent(getBaseContext(), SpeedDialDisplay.class);
				startActivity(speedDialLaunch);
				// The settings screen closes once the speed-dial screen opens, so Back skips it.
				finish();
				return true;
			}
		});

		listPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				finish();
				// Returning true lets the new theme value be saved; the screen has already been
				// told to close.
				return true;
			}
		});
		
		
		help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent myhelp = new Intent(getBaseContext(), Help.class);
				// Help and about do not call finish, so Back returns to this screen.
				startActivity(myhelp);

				return true;
			}
		});

		support.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				
				String[] TO = {"support@mail.example"};
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				// setType clears the mailto data set just above, so the chooser lists apps that
				// accept plain text.
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support - Smart Call Dialer");

				try {
				    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				    finish();
				} catch (ActivityNotFoundException ex) {
				    // If starting the chooser throws ActivityNotFoundException, finish is skipped
				    // and this message is shown instead.
				    Toast.makeText(getApplicationContext(), 
				      "There is no email client installed.", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		
		about_dev.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent devinfo = new Intent(getBaseContext(), About_dev.class);
				startActivity(devinfo);
				return true;
			}
		});
	}
}
