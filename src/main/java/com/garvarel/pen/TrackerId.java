/*
 * Keys ColoringBook's getTracker uses to pick which tracker to return.
 */
package com.garvarel.pen;

/**
 * The trackers ColoringBook hands out: the app's own and the one configured in R.xml.global_tracker.
 */
public enum TrackerId
{
	APP_TRACKER,
	GLOBAL_TRACKER
}
