/*
 * Moves the activity's palette index one step per click and applies the result through
 * changeColor. With five colours the index runs 0 to 4, then 5 for rainbow, then wraps to 0; plain
 * entries get a '#' in front.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Palette button: the next of the five palette colours, then rainbow, then round again.
 */
class PaletteClickListener implements View.OnClickListener
{
	final DrawingActivity activity;

	PaletteClickListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		// Index paletteColors.length stands for rainbow.
		activity.paletteIndex = (activity.paletteIndex + 1) % (activity.paletteColors.length + 1);
		if (activity.paletteIndex == activity.paletteColors.length)
			activity.changeColor("rainbow");
		else activity.changeColor("#" + activity.paletteColors[activity.paletteIndex]);
	}
}
