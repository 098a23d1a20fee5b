/*
 * Handles the Delete button of the image action dialog: it closes that dialog and opens the delete
 * confirmation, using the selected view's tag as the image name.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class DeleteImageListener implements View.OnClickListener
{
	final SaveImageDialog dialog;

	DeleteImageListener(SaveImageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(dialog.galleryActivity.context, R.raw.button);
		dialog.dialog.dismiss();
		dialog.galleryActivity.actionDialog = null;
		// The tag is read before selectedView is cleared on the next line; a null view here would
		// throw.
		dialog.galleryActivity.showDeleteDialog("" + dialog.galleryActivity.selectedView.getTag(), null);
		dialog.galleryActivity.selectedView = null;
	}
}
