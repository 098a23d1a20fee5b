/*
 * Reacts to the sound setting by recording an on or off event. It then restarts the settings
 * activity or marks ActivityTracker stopped, depending on CategoryRegistry.isSoundEnabled().
 */
package com.garvarel.pen;

import android.preference.Preference;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import units.ActivityTracker;
import units.CategoryRegistry;

class SoundChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;
	
	SoundChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		String val = (Boolean) newValue ? "on" : "off";
		activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Settings").setAction("settings change")
				.setLabel("sound: " + val).setValue(0).build());

		// The branch depends on isSoundEnabled(), not on newValue. The log tags call the restart
		// START and the stop STOP of background music.
		if (!CategoryRegistry.isSoundEnabled()) {
			Log.d("BG MUSIC", "START");
			activity.finish();
			activity.startActivity(activity.getIntent());
		} else {
			Log.d("BG MUSIC", "STOP");
			ActivityTracker.setStopped(true);
		}
		return true;
	}
}
