/*
 * A Runnable that re-applies the activity's currentColor through changeColor and clears the tube
 * and drop highlights; because it changes views, it must run on the UI thread.
 */
package com.garvarel.pen;

import com.coloring.pages.christmas.its.R;

/**
 * Shows the pencil as the active tool again and gives the surface the pencil's colour back
 * (after the eraser or the fill tool).
 */
class ResetToolRunnable implements Runnable
{
	final DrawingActivity activity;

	ResetToolRunnable(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// changeColor highlights the pencil, clears the eraser and, for "rainbow", selects rainbow mode.
		activity.changeColor(activity.currentColor);
		activity.tubeButton.setBackgroundResource(R.color.Transparent);
		activity.dropButton.setBackgroundResource(R.color.Transparent);
	}
}
