/*
 * Sends a Promo show event, labelled with the app's name, through the analytics tracker. It does
 * so only while AdManager reports ads enabled and the given package is not found on the device.
 */
package units;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Promotes another app of the maker while ads are on and that app is not installed. Stands in
 * for the ad network's promo banner: no network is contacted, the promotion is recorded as a
 * tracker event.
 */
public class JigsawPromoBanner
{
	final Activity activity;
	final Tracker tracker;
	final String name;
	final String packageName;

	public JigsawPromoBanner(Activity activity, Tracker tracker, String name, String packageName)
	{
		this.activity = activity;
		this.tracker = tracker;
		this.name = name;
		this.packageName = packageName;
	}

	public void show()
	{
		if (!AdManager.isEnabled() || isInstalled()) return;
		Log.d("JigsawPromoBanner", "promoting " + packageName);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Promo")
				.setAction("show")
				.setLabel(name)
				.setValue(0)
				.build());
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is absent; only that case
	 * counts as not installed.
	 */
	private boolean isInstalled()
	{
		try
		{
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
