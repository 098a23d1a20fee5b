/*
 * Opens a tapped picture, showing a loaded interstitial ad first when one is available.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

class ProjectItemClickListener implements AdapterView.OnItemClickListener
{
	final ProjectListActivity activity;

	ProjectItemClickListener(ProjectListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Log.d("ProjectListActivity", "picture " + view.getTag().toString() + " clicked");
		SoundPlayer.playSound(activity.context, R.raw.button);

		// When an ad is ready, the picture opens only from ProjectAdClosedListener after the ad
		// closes; otherwise it opens at once.
		if(activity.interstitialAd.isLoaded())
		{
			activity.interstitialAd.setCloseListener(new ProjectAdClosedListener(this, view));
			activity.interstitialAd.show();
		}
		else activity.openPicture(view.getTag());
	}
}
