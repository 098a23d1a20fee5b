/*
 * Plays a raw resource once through a new MediaPlayer for each call; nothing plays while
 * CategoryRegistry reports sound off.
 */
package units;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short sounds (button clicks) while sound is on in the settings.
 */
public class SoundPlayer
{
	public static void playSound(Context context, int rawId)
	{
		if (!CategoryRegistry.isSoundEnabled()) return;
		MediaPlayer player = MediaPlayer.create(context, rawId);
		// create returns null when the sound cannot be prepared
		if (player == null) return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// Each player frees itself when it finishes, so overlapping clicks each get their
				// own player.
				mp.release();
			}
		});
		player.start();
	}
}
