/*
 * Plays the click sound and leaves switching back to the pencil to the activity's resetTool.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Pencil button: back to drawing with the pencil's colour.
 */
class PencilClickListener implements View.OnClickListener
{
	final DrawingActivity activity;

	PencilClickListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		activity.resetTool();
	}
}
