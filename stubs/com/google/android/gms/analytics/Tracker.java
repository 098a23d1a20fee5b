// Stand-in for Google Play services analytics' Tracker: send() logs each hit's fields; no server is
// contacted.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableExceptionReporting(boolean enable) {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// False changes nothing here, unlike Play services, which restores the handler it wrapped.
		if (enable && !(handler instanceof ExceptionReporter))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(this, handler));
	}

	public void enableAdvertisingIdCollection(boolean enable) {
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) hit.put("&cd", screenName);
		Log.d("Tracker", hit.toString());
	}
}
