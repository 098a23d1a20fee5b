/*
 * Handles the Cancel button of the image action dialog: it plays the click sound, dismisses the
 * dialog and clears the gallery's selected view and action-dialog references.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class CancelImageListener implements View.OnClickListener
{
	final SaveImageDialog dialog;

	CancelImageListener(SaveImageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(dialog.galleryActivity.context, R.raw.button);
		dialog.dialog.dismiss();
		dialog.galleryActivity.selectedView = null;
		dialog.galleryActivity.actionDialog = null;
	}
}
