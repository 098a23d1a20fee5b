/*
 * Logs that a region sound ended and returns the finished MediaPlayer to its idle state, which it
 * must reach before it can be given a new source.
 */
package com.garvarel.pen;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Resets the player when a region sound ends, so the next hit can play.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
	final DrawingActivity activity;

	PlaybackCompletionListener(DrawingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		Log.d("DrawingActivity", "sound finished");
		// reset, not release: hitTest still asks this player isPlaying() before replacing it.
		mp.reset();
	}
}
