/*
 * Handles the Share button of the image action dialog: it closes the dialog and shares the image
 * named by the selected view's tag, reading the tag before selectedView is cleared.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class ShareImageListener implements View.OnClickListener
{
	final SaveImageDialog dialog;

	ShareImageListener(SaveImageDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(dialog.galleryActivity.context, R.raw.button);
		dialog.dialog.dismiss();
		dialog.galleryActivity.actionDialog = null;
		dialog.galleryActivity.shareImage("" + dialog.galleryActivity.selectedView.getTag());
		dialog.galleryActivity.selectedView = null;
	}
}
