/*
 * Asks the surface to undo and plays the click sound only when something was undone. It then sets
 * the undo button's enabled state from canUndo, so the button turns off after the last stored
 * step.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Undo button: takes back the last stroke or fill. The button stays enabled while there are
 * earlier steps to take back.
 */
class UndoClickListener implements View.OnClickListener
{
	final DrawingActivity activity;

	UndoClickListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (activity.drawingSurface.undo())
			SoundPlayer.playSound(activity.context, R.raw.button);
		activity.undoButton.setEnabled(activity.drawingSurface.canUndo());
	}
}
