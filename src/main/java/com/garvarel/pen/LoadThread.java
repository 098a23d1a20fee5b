/*
 * Polls the splash activity every 50 ms and posts message 0 to its handler once launched is true.
 * A pause or an interrupt ends the thread without posting.
 */
package com.garvarel.pen;

/**
 * Waits until InitThread has set launched, then tells the splash handler to open the main menu. It
 * gives up when the splash is paused, so onPause can join it.
 */
class LoadThread extends Thread {

	final SplashActivity activity;

	LoadThread(SplashActivity activity, String name) {
		super(name);
		this.activity = activity;
	}

	@Override
	public void run() {
		while(!activity.launched) {
			if(activity.paused) return;
			try {
				Thread.sleep(50);
			} catch(InterruptedException e) {
				return;
			}
		}
		activity.handler.sendEmptyMessage(0);
	}
}
