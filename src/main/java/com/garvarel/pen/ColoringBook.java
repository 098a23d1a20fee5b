/*
 * Application subclass that sets up ACRA crash reporting and caches Google Analytics trackers.
 * onCreate initializes ACRA, as configured by the annotation, and then forces AsyncTask to load.
 * getTracker creates one Tracker per TrackerId on first request and keeps it in the trackers map.
 * On that first request it also enables exception reporting and, when possible, swaps in
 * AnalyticsExceptionParser. Activities fetch their tracker through getTracker rather than building
 * their own.
 */
package com.garvarel.pen;

import android.app.Application;
import android.util.Log;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import units.AnalyticsExceptionParser;

/**
 * customReportContent limits each report to the listed fields. DIALOG mode routes a crash through
 * the notification, then a dialog with a comment prompt, using the string and icon resources named
 * here.
 */
@ReportsCrashes(
		resNotifTitle = R.string.crash_notif_title,
		resToastText = R.string.crash_toast_text,
		customReportContent = {ReportField.USER_COMMENT,
		 ReportField.APP_VERSION_CODE,
		 ReportField.APP_VERSION_NAME,
		 ReportField.ANDROID_VERSION,
		 ReportField.PHONE_MODEL,
		 ReportField.TOTAL_MEM_SIZE,
		 ReportField.AVAILABLE_MEM_SIZE,
		 ReportField.DISPLAY,
		 ReportField.CUSTOM_DATA,
		 ReportField.STACK_TRACE,
		 ReportField.LOGCAT,
		 ReportField.SHARED_PREFERENCES},
		formKey = "",
		mailTo = "crash-reports@mail.example",
		mode = ReportingInteractionMode.DIALOG,
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
		resDialogIcon = android.R.drawable.ic_dialog_info,
		resDialogText = R.string.crash_dialog_text,
		resDialogTitle = R.string.crash_dialog_title,
		resNotifIcon = android.R.drawable.stat_notify_error,
		resNotifText = R.string.crash_notif_text,
		resNotifTickerText = R.string.crash_notif_ticker_text  
	)

public class ColoringBook extends Application 
{
	
	private static final String tag = ColoringBook.class.getSimpleName();
 
	 
	// Filled lazily by getTracker, holding at most one tracker per id.
	HashMap<TrackerId, Tracker> trackers = new HashMap<TrackerId, Tracker>();
	
    @Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
    	ACRA.init(this);
        super.onCreate();
        
        //check for asynctask
        try {
            // Class.forName initializes the class, so AsyncTask's static state is set up on the
            // thread running onCreate. A failure is only logged and does not stop startup.
            Class.forName("android.os.AsyncTask");
        } catch(Throwable ignore) {
            Log.d("ColoringBook","android.os.AsyncTask not found!");
            ignore.printStackTrace();
        }
        
    }

	   
	   
	   // Synchronized so two first calls with the same id cannot both build a tracker. Later calls
	   // skip straight to the map lookup.
	   public synchronized Tracker getTracker(TrackerId trackerId) { 
		    if (!trackers.containsKey(trackerId)) {
		       
		    	GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		    	analytics.getLogger().setLogLevel(0);
		    	Tracker tracker = null;
		    	
		        if(trackerId == TrackerId.APP_TRACKER){
		        	tracker = analytics.newTracker("UA-00000000-0");
		        } 
		        else if(trackerId == TrackerId.GLOBAL_TRACKER)
		        {
		        	tracker = analytics.newTracker(R.xml.global_tracker);
		        }
		        
		      tracker.enableExceptionReporting(true);
		      trackers.put(trackerId, tracker);
		      // Runs after exception reporting is enabled above. The parser is replaced only when
		      // the default handler is an ExceptionReporter, and only on the call that first
		      // creates a tracker.
		      Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
				 if (handler instanceof ExceptionReporter) {
				Log.d(tag,"setting custom ExceptionParser");
				ExceptionReporter exceptionReporter = (ExceptionReporter) handler;
				exceptionReporter.setExceptionParser(new AnalyticsExceptionParser(this));
				 }
		    }
		    return trackers.get(trackerId);
		  }
}
