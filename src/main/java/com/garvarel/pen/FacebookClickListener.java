/*
 * Opens the app's Facebook page, first through the Facebook app's fb: scheme and otherwise in a
 * browser, and then records an analytics click.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

class FacebookClickListener implements View.OnClickListener {
	final ColoringBookActivity activity;
	FacebookClickListener(ColoringBookActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// fb://page/PAGE_ID

		intent.setData(Uri
				.parse("fb://page/YOUR_PAGE_ID"));
		// If no app handles the fb: scheme, startActivity throws ActivityNotFoundException and the
		// same intent is retried with a web address. A failure there is not caught, so the event
		// below is then not sent.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Open a web link to the Facebook page
			intent.setData(Uri
					.parse("https://www.facebook.com/example.page"));
			activity.startActivity(intent);
		}
		activity.tracker
				.send(new HitBuilders.EventBuilder()
						.setCategory("UX")
						// User Experience
						.setAction("click") // action on UI
						.setLabel(
								"facebookButton")
						.setValue(1L).build());
	}
}
