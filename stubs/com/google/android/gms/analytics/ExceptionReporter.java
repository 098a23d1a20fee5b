// Stand-in for Google Play services analytics' ExceptionReporter: sends an uncaught exception's
// description as an exception hit to its tracker, then hands it on to the previous handler.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler previous;
	private ExceptionParser parser;

	ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous) {
		this.tracker = tracker;
		this.previous = previous;
	}

	public void setExceptionParser(ExceptionParser parser) {
		this.parser = parser;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "exception");
		// Without a parser the description is throwable.toString(), whereas the Play services
		// reporter uses a StandardExceptionParser by default.
		hit.put("&exd", parser != null ? parser.getDescription(thread.getName(), throwable) : throwable.toString());
		tracker.send(hit);
		if (previous != null) previous.uncaughtException(thread, throwable);
	}
}
