/*
 * Resumes the drawing-menu navigation once the interstitial ad closes by opening a random sheet
 * with the activity's context.
 */
package com.garvarel.pen;

import android.util.Log;

import units.AdCloseListener;

class DrawAdClosedListener extends AdCloseListener {

	final DrawMenuListener parent;

	DrawAdClosedListener(DrawMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAdClosed() {
		Log.d("ColoringBookActivity", "ad closed");

		parent.activity.openRandomSheet(parent.activity.context);
	}
}
