package units;

import com.coloring.pages.christmas.its.R;

/**
 * The background music tracks.
 */
public class MusicTracks
{
	public static int[] getTrackIds()
	{
		return new int[] { R.raw.background_music };
	}
}
