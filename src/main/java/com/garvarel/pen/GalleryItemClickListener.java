/*
 * After the click sound, opens the tapped gallery picture by its position in the list.
 */
package com.garvarel.pen;

import android.view.View;
import android.widget.AdapterView;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	final GalleryActivity activity;

	GalleryItemClickListener(GalleryActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		activity.showImage(position);
	}
}
