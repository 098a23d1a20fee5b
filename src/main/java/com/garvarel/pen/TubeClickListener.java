/*
 * Puts the activity in tool mode 4, gives the surface previousColor to fill with, and shows the
 * tube as selected. The eraser gets its cleared background resource rather than a transparent one,
 * while pencil and drop are made transparent.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Paint tube button: fill mode (tool mode 4), filling with the last plain colour.
 */
class TubeClickListener implements View.OnClickListener
{
	final DrawingActivity activity;

	TubeClickListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		activity.toolMode = 4;
		// previousColor is the last plain colour, also while rainbow or the eraser is on.
		activity.drawingSurface.setColor(activity.previousColor);
		activity.tubeButton.setBackgroundResource(R.drawable.pencil_bg);
		activity.pencilButton.setBackgroundResource(R.color.Transparent);
		activity.rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);
		activity.dropButton.setBackgroundResource(R.color.Transparent);
	}
}
