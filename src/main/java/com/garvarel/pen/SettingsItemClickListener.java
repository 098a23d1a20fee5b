/*
 * Preference click that opens the activity's about dialog and reports the click as handled.
 */
package com.garvarel.pen;

import android.preference.Preference;

class SettingsItemClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	SettingsItemClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showAboutDialog();
		return true;
	}
}
