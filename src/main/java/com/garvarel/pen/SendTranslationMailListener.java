/*
 * Opens a chooser for sending a plain-text mail that offers to translate the app. The mail is
 * addressed to the support_mail string and its subject is formatted with the app name.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.coloring.pages.christmas.its.R;

class SendTranslationMailListener implements Preference.OnPreferenceClickListener {
	final SettingsActivity activity;
	SendTranslationMailListener(SettingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent sendIntent = new Intent(
				Intent.ACTION_SEND,
				Uri.fromParts("mailto",
						"support@maker.example",
						null));
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[]{ activity.getResources().getString(R.string.support_mail) });
		sendIntent.putExtra(
				Intent.EXTRA_SUBJECT,
				activity.getResources().getString(R.string.translatesubject, activity.getResources().getString(R.string.app_name)));
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
		"I speak english and I can translate to:");
		activity.startActivity(Intent.createChooser(sendIntent,
		""));
		// Unlike the other settings click listeners here, this one returns false, which reports
		// the click as not handled.
		return false;
	}
}
