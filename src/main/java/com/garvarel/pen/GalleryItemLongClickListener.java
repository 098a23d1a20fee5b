/*
 * On a long press it plays the click sound, logs the item's tag and opens the action dialog for
 * the pressed view.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	final GalleryActivity activity;

	GalleryItemLongClickListener(GalleryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		Log.d("VIEW TAG", "" + view.getTag());
		activity.showImageActionDialog(view);
		// Consumed: lifting the finger does not also tap the picture.
		return true;
	}
}
