/*
 * The back button of the more-games screen plays the click sound and then acts like the system
 * Back key.
 */
package com.garvarel.pen;

import android.view.View;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class MoreGamesBackListener implements View.OnClickListener
{
	final MoreGamesActivity activity;

	MoreGamesBackListener(MoreGamesActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity, R.raw.button);
		activity.onBackPressed();
	}
}
