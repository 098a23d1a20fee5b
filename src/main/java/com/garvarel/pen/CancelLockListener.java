/*
 * Handles the cancel button of the purchase-lock dialog: it plays the click sound, dismisses the
 * dialog and clears the activity's reference to it.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;
import units.SoundPlayer;

class CancelLockListener implements View.OnClickListener {
	final LockPurchaseDialog dialog;

	CancelLockListener(LockPurchaseDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		SoundPlayer.playSound(dialog.activity.context, R.raw.button);
		dialog.dialog.dismiss();
		dialog.activity.purchaseDialog = null;
	}
}
