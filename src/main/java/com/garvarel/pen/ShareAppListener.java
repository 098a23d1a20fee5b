/*
 * Dialog button handler from the about dialog that records a Tell a friend event. It then sends a
 * plain-text share intent with the Market share text as body and the app name as subject.
 */
package com.garvarel.pen;

import android.content.DialogInterface;
import android.content.Intent;

import app.billing.Market;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

class ShareAppListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	final Market links;
	ShareAppListener(SettingsActivity activity, Market links) {
		this.activity = activity;
		this.links = links;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.tracker.send(new HitBuilders.EventBuilder()
				.setCategory("About Application")
				.setAction("Show About")
				.setLabel("Tell a friend").setValue(0)
				.build());

		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, links.getShareText());
		share.putExtra(Intent.EXTRA_SUBJECT, activity.getResources()
				.getString(R.string.app_name));
		share.setType("text/plain");
		// The intent is started directly, without a chooser.
		activity.startActivity(share);
	}
}
