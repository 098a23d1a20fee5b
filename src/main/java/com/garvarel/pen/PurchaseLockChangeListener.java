/*
 * Tracks changes of the purchase-lock setting without acting on them.
 */
package com.garvarel.pen;

import android.preference.Preference;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

class PurchaseLockChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;
	PurchaseLockChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// newValue must be a Boolean. True becomes "on" and false becomes "off" in the log and the
		// event label.
		String val = (Boolean) newValue ? "on" : "off";
		Log.d("SettingsActivity", "purchase lock" + val);

		activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Settings").setAction("settings change")
				.setLabel("lockpurchase: " + val).setValue(0).build());
		// Returning true lets the preference accept and store the new value.
		return true;
	}
}
