/*
 * Opens the social page link with an ACTION_VIEW intent, then sends a UX click event labelled
 * plusButton, value 1, to the book activity's tracker. If no app can show the link, startActivity
 * throws before the event is sent.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class PlusClickListener implements View.OnClickListener {
	final ColoringBookActivity activity;
	PlusClickListener(ColoringBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://plus.google.com/+ExamplePage")));
		activity.tracker
				.send(new HitBuilders.EventBuilder()
						.setCategory("UX")
						.setAction("click")
						.setLabel("plusButton")
						.setValue(1L).build());
	}
}
