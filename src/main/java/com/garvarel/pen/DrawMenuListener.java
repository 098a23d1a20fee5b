/*
 * Handles the drawing menu button. The first tap plays the click sound, calls AdHelper.showAds and
 * opens a random sheet, after a loaded interstitial ad if there is one.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import units.AdHelper;
import units.SoundPlayer;

class DrawMenuListener implements View.OnClickListener {

	final ColoringBookActivity activity;

	DrawMenuListener(ColoringBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.d("ColoringBookActivity", "menucliked" + activity.started);

		// Unlike the other menu listeners, this one sends no analytics event. A tap after started
		// is set only logs.
		if (activity.started) {
			Log.d("ColoringBookActivity", "menucliked rysowanie"
					+ activity.started);
		} else {
			SoundPlayer.playSound(activity.context, R.raw.button);
			activity.started = true;
			AdHelper.showAds(activity);

			if (activity.interstitialAd.isLoaded()) {

				activity.interstitialAd
						.setCloseListener(new DrawAdClosedListener(this));

				activity.interstitialAd.show();
			} else {
				activity.openRandomSheet(activity.context);
			}

		}
	}

}
