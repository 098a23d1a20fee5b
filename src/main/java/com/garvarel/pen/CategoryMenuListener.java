/*
 * Handles the select-category menu button. On the first tap it logs an analytics event, plays the
 * click sound and opens the project list, showing a loaded interstitial ad first.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import units.SoundPlayer;

class CategoryMenuListener implements View.OnClickListener {

	final ColoringBookActivity activity;

	CategoryMenuListener(ColoringBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// started is shared by the menu listeners. Once any of them has set it, later taps here
		// only log.
		if (activity.started) {
			Log.d("ColoringBookActivity", "menucliked kategorie"
					+ activity.started);
		} else {
			activity.tracker
					.send(new HitBuilders.EventBuilder()
							.setCategory("Menu").setAction("button_press")
							.setLabel("select_category_button_v3").setValue(0)
							.build());

			SoundPlayer.playSound(activity.context, R.raw.button);
			activity.started = true;

			if (activity.interstitialAd.isLoaded()) {
				// The close listener is set before show(), so closing the ad continues to the
				// project list.
				activity.interstitialAd
						.setCloseListener(new CategoryAdClosedListener(this));

				activity.interstitialAd.show();
			} else {
				activity.openProjectList();
			}

		}
	}
}
