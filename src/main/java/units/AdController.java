/*
 * init only forwards the flag to AdManager's static state, which later banner calls read, so call
 * it before banners are attached.
 */
package units;

import android.app.Activity;

/**
 * Sets up the ads of the stand-in ad network (no network is contacted): records whether ads
 * show, which the no-ads purchase turns off.
 */
public class AdController
{
	final Activity activity;

	public AdController(Activity activity)
	{
		this.activity = activity;
	}

	public void init(boolean showAds)
	{
		AdManager.setEnabled(showAds);
	}
}
