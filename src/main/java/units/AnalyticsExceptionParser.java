/*
 * Builds the report text in one StringBuilder. A trace shorter than FRAMES prints all of its
 * frames, and an empty trace prints only the header line.
 */
package units;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionParser;

/**
 * Describes uncaught exceptions for the analytics exception reports: thread, exception class,
 * message and the top frames of the stack.
 */
public class AnalyticsExceptionParser implements ExceptionParser
{
	/**
	 * Cap on the number of reported stack frames, counted from the top of the trace.
	 */
	static final int FRAMES = 3;

	final Context context;

	public AnalyticsExceptionParser(Context context)
	{
		this.context = context;
	}

	@Override
	public String getDescription(String threadName, Throwable throwable)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Thread: ").append(threadName).append(", ");
		// getMessage may be null, and StringBuilder then appends the text null.
		sb.append(throwable.getClass().getName()).append(": ").append(throwable.getMessage());
		StackTraceElement[] trace = throwable.getStackTrace();
		for (int i = 0; i < trace.length && i < FRAMES; i++)
		{
			sb.append("\n at ").append(trace[i]);
		}
		return sb.toString();
	}
}
