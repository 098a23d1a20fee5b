package com.garvarel.pen;

/**
 * Waits until InitThread has set launched, then tells the splash handler to open the main menu. It
 * gives up when the splash is paused, so onPause can join it.
 */
class LoadThread extends Thread {

	final SplashActivity task;

	LoadThread(SplashActivity task, String name) {
		super(name);
		this.task = task;
	}

	@Override
	public void run() {
		while(!task.launched) {
			if(task.paused) return;
			try {
				Thread.sleep(50);
			} catch(InterruptedException e) {
				return;
			}
		}
		task.handler.sendEmptyMessage(0);
	}
}
