/*
 * Handles the full-version button of the exit dialog. It closes the dialog, records analytics
 * events and opens the store page of the full-version package, in the store app if possible and on
 * the web otherwise.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import units.SoundPlayer;

class FullVersionExitListener implements View.OnClickListener {
	final ExitDialog dialog;
	
	FullVersionExitListener(ExitDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("ColoringBookActivity", "btnNo clicked");
		SoundPlayer.playSound(dialog.activity.context, R.raw.button);
		dialog.dialog.dismiss();
		dialog.activity.dialog = null;
		dialog.activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Exit game").setAction("Show Dialog")
				.setLabel("Full Version").setValue(0).build());
		// The Google Play event is sent before startActivity. It is therefore recorded even when
		// the market: URI has no handler and the web fallback below is used.
		try {
			dialog.activity.tracker
					.send(new HitBuilders.EventBuilder()
							.setCategory("Google Play")
							.setAction("Full Version").setLabel(null)
							.setValue(0).build());
			dialog.activity
					.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.garvarel.pen.full")));
		} catch (ActivityNotFoundException e) {
			dialog.activity
					.startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.garvarel.pen.full")));
		}
	}
}
