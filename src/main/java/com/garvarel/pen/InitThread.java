package com.garvarel.pen;

import units.CategoryRegistry;

/**
 * Loads categories off the UI thread. launched is set only after loading returns.
 */
class InitThread extends Thread {

	final SplashActivity task;

	InitThread(SplashActivity task, String name) {
		super(name);
		this.task = task;
	}

	@Override
	public void run() {
		CategoryRegistry.loadCategories(task);
		task.launched = true;
	}
}
