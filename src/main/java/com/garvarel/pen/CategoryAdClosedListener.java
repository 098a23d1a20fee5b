/*
 * Resumes the category-menu navigation once the interstitial ad closes by opening the project
 * list, as the menu does when no ad is loaded.
 */
package com.garvarel.pen;

import android.util.Log;

import units.AdCloseListener;

class CategoryAdClosedListener extends AdCloseListener {

	final CategoryMenuListener parent;

	CategoryAdClosedListener(CategoryMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAdClosed() {
		Log.d("ColoringBookActivity", "ad closed");
		parent.activity.openProjectList();
	}
}
