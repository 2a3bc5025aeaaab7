package com.calranor.smartDialer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen of text; this one explains how to use the dialer.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(text());
		setContentView(text);
	}

	CharSequence text() {
		return getString(R.string.help_text);
	}
}
