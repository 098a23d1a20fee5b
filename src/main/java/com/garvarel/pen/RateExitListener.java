/*
 * Handles the rate button of the exit dialog. It remembers the click, closes the dialog, records
 * analytics events and opens the app's store page, in the store app if possible and on the web
 * otherwise.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class RateExitListener implements View.OnClickListener {
	final ExitDialog dialog;
	
	RateExitListener(ExitDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("ColoringBookActivity", "btnYes clicked");
		// Zapamietaj ze klikniete ocenianie
		SharedPreferences settings = dialog.activity
				.getSharedPreferences("ExitDialog", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// CLICK_RATE in the ExitDialog preferences records that rating was chosen. commit() writes
		// it before the store is opened.
		editor.putBoolean("CLICK_RATE", true);
		editor.commit();

		dialog.dialog.dismiss();
		dialog.activity.dialog = null;
		dialog.activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Exit game").setAction("Show Dialog")
				.setLabel("Rate").setValue(0).build());
		Log.d("NM", "Ocenianie");
		try {
			// Sent before startActivity, so the Review event is counted even when the fallback URL
			// is used.
			dialog.activity.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Google Play").setAction("Review")
					.setLabel(null).setValue(0).build());
			String url = dialog.links.getAppMarketUrl();
			dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			String url = dialog.links.getAppWebUrl();
			dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(url)));
		}
	}
}
