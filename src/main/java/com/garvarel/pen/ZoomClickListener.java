/*
 * Toggles the drawing screen's zoom: a tap while zoomed undoes it at once, and a tap while not
 * zoomed only sets tool mode 3 and changes nothing else.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Zoom button: when zoomed, zooms back out; otherwise the next touch chooses the half to zoom
 * into (tool mode 3).
 */
class ZoomClickListener implements View.OnClickListener
{
	final DrawingActivity activity;

	ZoomClickListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		// A non-null zoomMatrix is what marks the surface as zoomed, so both it and the zoomed
		// bitmap are dropped before refresh and before the icon goes back to zoom-in.
		if (activity.drawingSurface.zoomMatrix != null)
		{
			activity.drawingSurface.zoomMatrix = null;
			activity.drawingSurface.setZoomedBmp(null);
			activity.drawingSurface.refresh();
			activity.zoomButton.setBackgroundResource(R.drawable.button_zoom_in);
		}
		else activity.toolMode = 3;
	}
}
