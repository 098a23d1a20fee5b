/*
 * Keeps one static enabled flag, set through AdController, that every method reads. attach finds
 * the AdContainer and hands it to showBanner, which adds a tagged placeholder TextView whose
 * height comes from getHeight. isOverlapping and getHeight let layouts leave room for it. The
 * lifecycle methods only log.
 */
package units;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

/**
 * Banner ads. Stands in for the ad network: no network is contacted, the banner is a plain
 * placeholder view. Ads show unless the no-ads purchase turned them off (see AdController).
 */
public class AdManager
{
	/** Height of the placeholder banner in dp, that of a standard banner. */
	static final int BANNER_HEIGHT_DP = 50;
	/**
	 * Marks the placeholder, so showBanner can see that one is already present and does not add a
	 * second.
	 */
	static final String BANNER_TAG = "ad_banner";

	private static boolean enabled = true;

	static void setEnabled(boolean showAds)
	{
		enabled = showAds;
		Log.d("AdManager", "ads enabled: " + showAds);
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Shows the banner in the activity's AdContainer, when its layout has one.
	 */
	public static void attach(Activity activity)
	{
		LinearLayout container = (LinearLayout) activity.findViewById(R.id.AdContainer);
		if (container != null) showBanner(activity, container);
	}

	/**
	 * Puts the placeholder banner into the container once while ads are on; with ads off the
	 * container is emptied.
	 */
	public static void showBanner(Activity activity, LinearLayout container)
	{
		if (!enabled)
		{
			// Turning ads off removes everything in the container, including a banner added
			// earlier.
			container.removeAllViews();
			return;
		}
		if (container.findViewWithTag(BANNER_TAG) != null) return;

		TextView banner = new TextView(activity);
		banner.setTag(BANNER_TAG);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		// Full width, with the height from getHeight; for example 50 dp at density 2.0 gives 100
		// px.
		container.addView(banner, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getHeight(activity)));
		Log.d("AdManager", "banner shown in " + activity.getClass().getSimpleName());
	}

	/**
	 * The banner's height in pixels, 0 while ads are off.
	 */
	public static int getHeight(Activity activity)
	{
		if (!enabled) return 0;
		// Converts dp to pixels with rounding: 50 × 3.0 gives 150 px, and 50 × 1.5 gives 75 px.
		return Math.round(BANNER_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
	}

	/**
	 * While ads are on, the banner is shown at the top of the screen, over the content.
	 */
	public static boolean isOverlapping()
	{
		return enabled;
	}

	public static void pause()
	{
		Log.d("AdManager", "paused");
	}

	public static void resume()
	{
		Log.d("AdManager", "resumed");
	}

	public static void destroy()
	{
		Log.d("AdManager", "destroyed");
	}
}
