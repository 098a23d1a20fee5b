// Stand-in for Google Play services analytics' Tracker: send() keeps each hit's fields in a list and
// logs them; no server is contacted.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	private final String trackingId;
	private String screenName;
	private boolean exceptionReporting;
	private boolean advertisingIdCollection;
	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableExceptionReporting(boolean enable) {
		exceptionReporting = enable;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		if (enable && !(handler instanceof ExceptionReporter))
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(this, handler));
	}

	public void enableAdvertisingIdCollection(boolean enable) {
		advertisingIdCollection = enable;
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		hit.put("&tid", trackingId);
		if (screenName != null) hit.put("&cd", screenName);
		synchronized (hits) {
			hits.add(hit);
		}
		Log.d("Tracker", hit.toString());
	}
}
