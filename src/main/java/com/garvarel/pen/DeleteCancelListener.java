/*
 * Handles the No button of the delete confirmation: it plays the click sound, dismisses the dialog
 * and clears the gallery's reference to it, leaving the image in place.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class DeleteCancelListener implements View.OnClickListener
{
	final DeleteImageDialog dialog;

	DeleteCancelListener(DeleteImageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(dialog.galleryActivity.context, R.raw.button);
		dialog.dialog.dismiss();
		dialog.galleryActivity.deleteDialog = null;
	}
}
