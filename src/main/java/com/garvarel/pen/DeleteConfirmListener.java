/*
 * Handles the Yes button of the delete confirmation: after the click sound it dismisses any dialog
 * that opened this one and then the confirmation itself, clears the gallery's reference and
 * deletes the named image.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class DeleteConfirmListener implements View.OnClickListener
{
	final DeleteImageDialog dialog;

	DeleteConfirmListener(DeleteImageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(dialog.galleryActivity.context, R.raw.button);

		if(dialog.previousDialog != null)
			dialog.previousDialog.dismiss();

		dialog.dialog.dismiss();
		dialog.galleryActivity.deleteDialog = null;
		dialog.galleryActivity.deleteImage(dialog.imageName);
	}
}
