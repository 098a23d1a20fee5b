/*
 * Handles the settings button of the purchase-lock dialog. It plays the click sound, starts
 * SettingsActivity, dismisses the dialog, clears the activity's reference to it and finishes
 * ProjectListActivity.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.view.View;

import com.coloring.pages.christmas.its.R;
import units.SoundPlayer;

class OpenSettingsListener implements View.OnClickListener {
	final LockPurchaseDialog dialog;
	
	OpenSettingsListener(LockPurchaseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		SoundPlayer.playSound(dialog.activity.context, R.raw.button);
		Intent i = new Intent(dialog.activity, SettingsActivity.class);
		dialog.activity.startActivity(i);
		dialog.dialog.dismiss();
		dialog.activity.purchaseDialog = null;
		dialog.activity.finish();
	}
	
}
