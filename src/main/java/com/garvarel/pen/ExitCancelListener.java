/*
 * Handles the exit button of the exit dialog. It records an analytics event, plays the click
 * sound, dismisses the dialog, finishes the main activity and marks ActivityTracker stopped.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import units.ActivityTracker;
import units.SoundPlayer;

class ExitCancelListener implements View.OnClickListener {
	final ExitDialog dialog;
	
	ExitCancelListener(ExitDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("ColoringBookActivity", "btnCancel clicked");
		dialog.activity.tracker
				.send(new HitBuilders.EventBuilder()
						.setCategory("Exit game")
						.setAction("Show Dialog").setLabel("Exit")
						.setValue(0).build());
		SoundPlayer.playSound(dialog.activity.context, R.raw.button);
		dialog.dialog.dismiss();
		// Cleared so that the activity no longer holds the dismissed dialog.
		dialog.activity.dialog = null;
		dialog.activity.finish();
		ActivityTracker.setStopped(true);
	}
}
