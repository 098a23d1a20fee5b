/*
 * Applies a new language choice from the settings screen. It tracks the choice, makes it the
 * default locale, saves it under the locale key of the settings preferences and restarts the
 * settings activity.
 */
package com.garvarel.pen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.Preference;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Locale;

class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
	final SettingsActivity activity;
	
	LanguageChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		Log.d("SETTINGS", "" + newValue);
		
		activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Settings").setAction("settings change")
				.setLabel("language: " + newValue)
				.setValue(0).build());
		
		// newValue must be a String language code; for example, "de" gives Locale("de"). Any other
		// type fails this cast with ClassCastException.
		Locale locale = new Locale((String) newValue);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		// storing settings
		SharedPreferences settings = activity.getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("locale", (String) newValue);
		editor.commit();
		
		// commit() writes synchronously, so the locale is stored before the screen restarts with
		// its own intent.
		activity.finish();
		activity.startActivity(activity.getIntent());
		return true;
	}
}
