/*
 * Handles the no-ads button. When the purchase lock is on, it shows the lock alert as a short
 * toast and stops. Otherwise it asks the activity to purchase the no-ads product.
 */
package com.garvarel.pen;

import android.view.View;
import android.widget.Toast;

import com.coloring.pages.christmas.its.R;
import units.CategoryRegistry;

class NoAdsClickListener implements View.OnClickListener {

	final ColoringBookActivity activity;

	NoAdsClickListener(ColoringBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (CategoryRegistry.isPurchaseLocked()) {
			String appName = activity.getResources().getString(R.string.app_name);
			Toast.makeText(
					activity.context,
					activity.getResources().getString(R.string.lockPurcharseAlert, appName),
					Toast.LENGTH_SHORT).show();
			return;
		}
		activity.requestPurchase("its.coloringbook.christmas.noads");
	}

}
