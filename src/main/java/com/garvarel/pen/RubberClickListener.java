/*
 * Switches the activity to tool mode 1 and gives the surface ColorHelper.DEFAULT_COLOR to draw
 * with, leaving the activity's own colour fields alone. It highlights the eraser and clears the
 * pencil, tube and drop backgrounds, so only one tool appears selected.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.ColorHelper;
import units.SoundPlayer;

/**
 * Eraser button: drawing (tool mode 1) in the page's white. The picked colour is kept, so
 * changeColor, the pencil or the drop switch back to it.
 */
class RubberClickListener implements View.OnClickListener
{
	final DrawingActivity activity;

	RubberClickListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		activity.toolMode = 1;
		activity.drawingSurface.setColor(ColorHelper.DEFAULT_COLOR);
		activity.rubberButton.setBackgroundResource(R.drawable.pencil_bg);
		activity.pencilButton.setBackgroundResource(R.color.Transparent);
		activity.tubeButton.setBackgroundResource(R.color.Transparent);
		activity.dropButton.setBackgroundResource(R.color.Transparent);
	}
}
