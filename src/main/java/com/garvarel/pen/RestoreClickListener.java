/*
 * Preference click that asks the activity's market to restore previous transactions, passing null,
 * and reports the click as handled.
 */
package com.garvarel.pen;

import android.preference.Preference;
import android.util.Log;

class RestoreClickListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	RestoreClickListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Log.d("SettingsActivity", "restore");
		activity.market.restoreTransactions(null);
		return true;
	}
}
