/*
 * Reads the int stored under "swdp" in the "settings" preferences and sends it to the analytics
 * tracker as both the label and the value of a Screen event. A value that was never stored is sent
 * as 0.
 */
package units;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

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
		// "swdp" is saved by the main menu before it reports.
		SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
		int swdp = settings.getInt("swdp", 0);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Screen")
				.setAction("swdp")
				.setLabel(Integer.toString(swdp))
				.setValue(swdp)
				.build());
	}
}
