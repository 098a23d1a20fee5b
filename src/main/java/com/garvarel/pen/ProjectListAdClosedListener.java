/*
 * After the interstitial ad closes, opens the category named by the clicked view's tag through the
 * activityRef of the listener that showed the ad.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import units.AdCloseListener;

class ProjectListAdClosedListener extends AdCloseListener
{
	final ProjectListItemClickListener parentListener;
	final View view;

	ProjectListAdClosedListener(ProjectListItemClickListener parentListener, View view)
	{
		this.parentListener = parentListener;
		this.view = view;
	}

	@Override
	public void onAdClosed()
	{
		Log.d("ProjectListActivity", "ad closed");
		parentListener.activityRef.openCategory(view.getTag());
	}
}
