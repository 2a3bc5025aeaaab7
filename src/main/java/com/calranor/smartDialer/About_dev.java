/*
 * Builds the about screen's text from the app name and the installed version name, using an empty
 * version when the package cannot be found.
 */
package com.calranor.smartDialer;

import android.content.pm.PackageManager;

/**
 * Shows the app's name and version.
 */
public class About_dev extends Help {

	@Override
	CharSequence text() {
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		return getString(R.string.app_name) + "\nVersion " + version;
	}
}
