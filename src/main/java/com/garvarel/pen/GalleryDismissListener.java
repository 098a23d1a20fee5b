/*
 * Runs when the full-screen picture dialog closes. It shows the banner again unless the activity
 * is destroyed, refreshes the list once if a picture was deleted, and resets the position and
 * dialog reference.
 */
package com.garvarel.pen;

import android.content.DialogInterface;

import units.AdManager;

class GalleryDismissListener implements DialogInterface.OnDismissListener
{
	final GalleryActivity activity;

	GalleryDismissListener(GalleryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if(!activity.destroyed) AdManager.showBanner(activity, activity.adContainer);

		if(activity.pictureDeleted)
		{
			activity.refreshList();
			activity.pictureDeleted = false;
		}

		activity.position = -1;
		activity.fullScreenDialog = null;
	}
}
