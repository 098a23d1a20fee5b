/*
 * Handles the colour drop button: plays the click sound, returns the activity to its default tool
 * mode, applies previousColor through changeColor, and clears the tube and drop button highlights.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Colour drop button: back to the pencil with the drop's colour (the last plain colour).
 */
class DropClickListener implements View.OnClickListener
{
	final DrawingActivity activity;

	DropClickListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		activity.toolMode = activity.defaultToolMode;
		activity.changeColor(activity.previousColor);
		activity.tubeButton.setBackgroundResource(R.color.Transparent);
		activity.dropButton.setBackgroundResource(R.color.Transparent);
	}
}
