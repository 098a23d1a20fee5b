package units;

import com.coloring.pages.christmas.its.R;

/**
 * The background music tracks: the drawing screen's first, the main menu's last.
 */
public class MusicTracks
{
	public static int[] getTrackIds()
	{
		return new int[] { R.raw.drawing_music, R.raw.background_music };
	}
}
