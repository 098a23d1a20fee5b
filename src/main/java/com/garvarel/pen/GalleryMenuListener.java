/*
 * Handles the gallery menu button. The first tap logs an analytics event, plays the click sound
 * and opens the gallery. If an interstitial ad is loaded, it is shown first and the gallery waits
 * for its close listener.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import units.SoundPlayer;

class GalleryMenuListener implements View.OnClickListener {

	final ColoringBookActivity activity;

	GalleryMenuListener(ColoringBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.started) {
			Log.d("ColoringBookActivity", "menucliked galeria"
					+ activity.started);
		} else {
			activity.tracker
					.send(new HitBuilders.EventBuilder()
							.setCategory("Menu").setAction("button_press")
							.setLabel("gallery_button").setValue(0).build());

			SoundPlayer.playSound(activity.context, R.raw.button);
			// Set before any navigation, so further taps on any menu button that checks started
			// are ignored.
			activity.started = true;

			if (activity.interstitialAd.isLoaded()) {

				activity.interstitialAd
						.setCloseListener(new GalleryAdClosedListener(this));

				activity.interstitialAd.show();
			} else {
				activity.openGallery();
			}

		}
	}
}
