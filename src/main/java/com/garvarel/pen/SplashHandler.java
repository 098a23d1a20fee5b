/*
 * Handler on the main looper, so LoadThread's message runs on the UI thread. It opens the book
 * screen and finishes the splash unless the splash is already finishing.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Opens the main menu on the UI thread and finishes the splash.
 */
class SplashHandler extends Handler {

	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if(activity.isFinishing()) return;
		activity.startActivity(new Intent(activity, ColoringBookActivity.class));
		activity.finish();
	}
}
