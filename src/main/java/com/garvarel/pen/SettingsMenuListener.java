/*
 * Handles the settings menu button. On the first tap it logs an analytics event, plays the click
 * sound, starts SettingsActivity and finishes the main activity.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import units.SoundPlayer;

class SettingsMenuListener implements View.OnClickListener {

	final ColoringBookActivity activity;

	SettingsMenuListener(ColoringBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.d("ColoringBookActivity", "Settings button clicked");

		// When any menu listener has already set started, the tap does nothing beyond the log
		// above.
		if (!activity.started) {
			activity.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Menu").setAction("button_press")
					.setLabel("settings_button").setValue(0).build());
			SoundPlayer.playSound(activity.context, R.raw.button);
			activity.started = true;
			Log.d("ColoringBookActivity", "Launching settings activity");
			Intent myIntent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(myIntent);
			activity.finish();

		}
	}

}
