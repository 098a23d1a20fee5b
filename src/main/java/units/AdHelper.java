/*
 * Every method only logs or returns a fixed value, so calls from the drawing screen have no effect
 * beyond log lines.
 */
package units;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Full-screen ads of the drawing screen. Stands in for the ad network: no network is contacted
 * and it has no full-screen ad for the drawing screen, so canShowAd is always false.
 */
public class AdHelper
{
	public static void init(Activity activity)
	{
		Log.d("AdHelper", "init " + activity.getClass().getSimpleName());
	}

	public static void loadAds(Activity activity)
	{
		Log.d("AdHelper", "loadAds " + activity.getClass().getSimpleName());
	}

	public static void showAds(Activity activity)
	{
		Log.d("AdHelper", "showAds: no ad to show");
	}

	/**
	 * Whether a full-screen ad takes the place of the drawing screen, for an orientation of 1
	 * (portrait) or 0 (landscape).
	 */
	public static boolean canShowAd(Activity activity, int orientation)
	{
		// Always false for either orientation, so callers never swap the drawing screen for an ad.
		return false;
	}

	public static int getSdkLevel(Context context)
	{
		// Reads the running device's API level; the context argument is not read.
		return Build.VERSION.SDK_INT;
	}
}
