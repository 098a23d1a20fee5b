// Stand-in for Google Play services analytics' logger: the tracker logs every hit, so the level the
// app sets changes nothing.
package com.google.android.gms.analytics;

public class Logger {

	/**
	 * Play services filters its log output by this level.
	 */
	public void setLogLevel(int level) {
	}
}
