/*
 * Holds one looping MediaPlayer for the whole app in static fields. Each activity reports its
 * resume and pause. A resume builds the player from trackId when there is none and starts it. A
 * pause pauses it, unless onExternalActivityStarted was called first; then that single pause is
 * skipped.
 */
package units;

import android.app.Activity;
import android.media.MediaPlayer;
import android.util.Log;

import com.coloring.pages.christmas.its.R;

/**
 * Background music: loops while an activity of the app is in front and sound is on in the
 * settings. Activities report their resume and pause here.
 */
public class ActivityTracker
{
	private static MediaPlayer player;
	private static int trackId = R.raw.background_music;
	/** Set when the app leaves for another app (share); the next pause keeps the music going. */
	private static boolean external = false;

	/**
	 * Sets the track that plays from the next resume.
	 */
	public static void play(int rawId)
	{
		trackId = rawId;
	}

	/**
	 * Releases the player.
	 */
	public static void reset()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
	}

	public static void onActivityResumed(Activity activity)
	{
		// Every resume clears the external mark, so a skipped pause never carries over to a later
		// one.
		external = false;
		if (!CategoryRegistry.isSoundEnabled()) return;
		if (player == null)
		{
			// trackId is read only here, when the player is made, so a new track from play is
			// heard only after reset has released the current player.
			player = MediaPlayer.create(activity.getApplicationContext(), trackId);
			// create returns null when the track cannot be prepared
			if (player == null) return;
			player.setLooping(true);
		}
		if (!player.isPlaying())
		{
			Log.d("BG MUSIC", "start");
			player.start();
		}
	}

	public static void onActivityPaused(Activity activity)
	{
		if (external)
		{
			external = false;
			return;
		}
		if (player != null && player.isPlaying())
		{
			Log.d("BG MUSIC", "pause");
			player.pause();
		}
	}

	public static void onExternalActivityStarted()
	{
		external = true;
	}

	/**
	 * Stops the music (exit button, sound turned off) by releasing the player. It starts again
	 * when an activity comes to the front with sound on.
	 */
	public static void setStopped(boolean stop)
	{
		if (stop) reset();
	}
}
