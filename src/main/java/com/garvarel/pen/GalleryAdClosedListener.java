/*
 * Resumes the gallery-menu navigation once the interstitial ad closes by opening the gallery.
 */
package com.garvarel.pen;

import android.util.Log;

import units.AdCloseListener;

class GalleryAdClosedListener extends AdCloseListener {

	final GalleryMenuListener parent;

	GalleryAdClosedListener(GalleryMenuListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAdClosed() {
		Log.d("ColoringBookActivity", "ad closed");
		parent.activity.openGallery();
	}
}
