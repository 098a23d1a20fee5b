/*
 * Waits for the interstitial ad to close, then opens the picture named by the clicked view's tag
 * through the owning listener's activity.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import units.AdCloseListener;

class ProjectAdClosedListener extends AdCloseListener
{
	final ProjectItemClickListener parentListener;
	final View view;

	ProjectAdClosedListener(ProjectItemClickListener parentListener, View view)
	{
		this.parentListener = parentListener;
		this.view = view;
	}

	@Override
	public void onAdClosed()
	{
		Log.d("ProjectListActivity", "ad closed");
		parentListener.activity.openPicture(view.getTag());
	}
}
