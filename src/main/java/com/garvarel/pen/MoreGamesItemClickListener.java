/*
 * Opens the tapped game's page with an ACTION_VIEW intent and reports the click to analytics, with
 * the game's name as the label.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Map;

import units.MoreGameItem;
import units.MoreGamesAdapter;
import units.SoundPlayer;

class MoreGamesItemClickListener implements AdapterView.OnItemClickListener
{
	final MoreGamesActivity moreGamesActivity;
	final MoreGamesAdapter adapter;

	MoreGamesItemClickListener(MoreGamesActivity activity, MoreGamesAdapter adapter)
	{
		this.moreGamesActivity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SoundPlayer.playSound(moreGamesActivity, R.raw.button);

		MoreGameItem item = adapter.getItem(position);

		Intent intent;

		// The primary URL is tried first. When no installed app can handle it, startActivity
		// throws ActivityNotFoundException and the fallback URL is opened instead; a failure on
		// the fallback is not caught here.
		try
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
			moreGamesActivity.startActivity(intent);
		}
		catch(ActivityNotFoundException ex)
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getFallbackUrl()));
			moreGamesActivity.startActivity(intent);
		}

		// The event is sent after either link has been opened, with a value of 0.
		Map<String, String> event = new HitBuilders.EventBuilder().setCategory("MoreGames").setAction("Click").setLabel(item.getName()).setValue(0).build();
		moreGamesActivity.tracker.send(event);
	}
}
