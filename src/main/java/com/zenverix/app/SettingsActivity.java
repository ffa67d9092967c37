package com.zenverix.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings that the screens read: label position, geo limit, auto flash and the tag list's
 * theme.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
