/*
 * Handles the more-games button of the main menu. It plays the click sound, starts
 * MoreGamesActivity and records a UX click event with value 1.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import units.SoundPlayer;

class MoreGamesButtonListener implements View.OnClickListener {

	final ColoringBookActivity activity;

	MoreGamesButtonListener(ColoringBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		SoundPlayer.playSound(activity.context, R.raw.button);
		Intent intent = new Intent(activity, MoreGamesActivity.class);
		activity.startActivity(intent);
		// Unlike the menu listeners, this one neither checks nor sets started, so each repeated
		// tap starts the activity again.
		activity.tracker
				.send(new HitBuilders.EventBuilder()
						.setCategory("UX")
						// User Experience
						.setAction("click") // action on UI
						.setLabel(
								"moreGamesButton")
						.setValue(1L).build());
	}
}
