/*
 * Dialog button handler from the about dialog that records analytics events and opens the app's
 * review page. It tries the Market app URL first and the web URL if no app can open it.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.billing.Market;

import com.google.android.gms.analytics.HitBuilders;

class WriteCommentListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	final Market links;
	
	WriteCommentListener(SettingsActivity activity, Market links) {
		this.activity = activity;
		this.links = links;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("About Application")
				.setAction("Show About")
				.setLabel("Write a comment").setValue(0)
				.build());
		try {
			// Sent before startActivity, so the Review event is counted even when the web fallback
			// is used.
			activity.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Google Play").setAction("Review")
					.setLabel(null).setValue(0).build());
			String url = links.getAppMarketUrl();
			activity.startActivity(new Intent(
			Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			String url = links.getAppWebUrl();
			activity.startActivity(new Intent(
			Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
