/*
 * Opens a tapped category from the project list, going through an interstitial ad when one is
 * loaded.
 */
package com.garvarel.pen;

import android.view.View;
import android.widget.AdapterView;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class ProjectListItemClickListener implements AdapterView.OnItemClickListener
{
	final ProjectListActivity activity;
	/**
	 * The category is opened through this reference, while the sound and the ad go through
	 * activity; both may refer to the same instance.
	 */
	final ProjectListActivity activityRef;

	ProjectListItemClickListener(ProjectListActivity activity, ProjectListActivity activityRef)
	{
		this.activity = activity;
		this.activityRef = activityRef;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);

		// Show the loaded ad first and open the category once it is closed
		if(activity.interstitialAd.isLoaded())
		{
			activity.interstitialAd.setCloseListener(new ProjectListAdClosedListener(this, view));
			activity.interstitialAd.show();
		}
		else activityRef.openCategory(view.getTag());
	}
}
