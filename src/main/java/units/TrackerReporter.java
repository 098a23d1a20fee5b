package units;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Reports the screen's smallest width in dp as a tracker event.
 */
public class TrackerReporter
{
	final Activity activity;
	final Tracker tracker;

	public TrackerReporter(Activity activity, Tracker tracker)
	{
		this.activity = activity;
		this.tracker = tracker;
	}

	public void report()
	{
		// "swdp" is saved by the main menu; without it the display metrics give the width.
		SharedPreferences settings = activity.getSharedPreferences("settings", 0);
		int swdp = settings.getInt("swdp", -1);
		if (swdp < 0)
		{
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			swdp = Math.round(Math.min(dm.widthPixels, dm.heightPixels) / dm.density);
		}
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Screen")
				.setAction("swdp")
				.setLabel(Integer.toString(swdp))
				.setValue(swdp)
				.build());
	}
}
