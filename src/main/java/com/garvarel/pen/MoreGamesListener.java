/*
 * Dialog button handler from the about dialog that records analytics events and opens the
 * developer's other games. It tries the Market search URL first and, if no app can open it, the
 * developer URL.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.billing.Market;

import com.google.android.gms.analytics.HitBuilders;

class MoreGamesListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	final Market links;
	MoreGamesListener(SettingsActivity activity, Market links) {
		this.activity = activity;
		this.links = links;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("About Application")
				.setAction("Show About")
				.setLabel("More games").setValue(0)
				.build());

		try {
			// This event is sent before startActivity, so it is recorded even when the search URL
			// cannot be opened and the fallback runs.
			activity.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("Google Play").setAction("More games")
					.setLabel(null).setValue(0).build());
			String url = links.getSearchUrl();
			activity.startActivity(new Intent(
			Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			String url = links.getDeveloperUrl();
			activity.startActivity(new Intent(
			Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
