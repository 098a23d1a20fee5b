package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Undo button: takes back the last stroke or fill. There is one step of undo, so the button is
 * disabled afterwards until the next stroke or fill.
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
		// Either way nothing is left to take back.
		activity.undoButton.setEnabled(false);
	}
}
