/*
 * Background thread that loads the category registry for the splash screen and only then sets its
 * launched flag.
 */
package com.garvarel.pen;

import units.CategoryRegistry;

class InitThread extends Thread {

	final SplashActivity activity;

	InitThread(SplashActivity activity, String name) {
		super(name);
		this.activity = activity;
	}

	@Override
	public void run() {
		CategoryRegistry.loadCategories(activity);
		activity.launched = true;
	}
}
