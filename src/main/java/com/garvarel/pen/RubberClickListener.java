package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Eraser button: drawing (tool mode 1) with the eraser colour. The picked colour is kept, so
 * changeColor, the pencil or the drop switch back to it.
 */
class RubberClickListener implements View.OnClickListener
{
	/** Erasing is drawing in the page's white. */
	static final String ERASER_COLOR = "#ffffff";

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
		activity.drawingSurface.setColor(ERASER_COLOR);
		activity.rubberButton.setBackgroundResource(R.drawable.pencil_bg);
		activity.pencilButton.setBackgroundResource(R.color.Transparent);
		activity.tubeButton.setBackgroundResource(R.color.Transparent);
		activity.dropButton.setBackgroundResource(R.color.Transparent);
	}
}
