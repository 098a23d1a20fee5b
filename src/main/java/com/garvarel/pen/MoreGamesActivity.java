/*
 * Shows a grid of other games, built from a package list derived from this app's package name and
 * from the store reached through Market. Everything is assembled once in onCreate: the loader
 * turns the market and package names into items, the adapter shows them, and the click listener
 * receives that same adapter to find the tapped item. The close button's listener handles leaving,
 * and onDestroy detaches the adapter from the grid.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.billing.Market;
import app.billing.MarketFactory;

import com.coloring.pages.christmas.its.R;

import java.util.ArrayList;

import units.ActivityTracker;
import units.MoreGameItem;
import units.MoreGamesAdapter;
import units.MoreGamesLoader;
import units.PackageList;

public class MoreGamesActivity extends Activity {

	
	private GridView gamesGrid;

	private static final String TAG = MoreGamesActivity.class.getSimpleName();
	com.google.android.gms.analytics.Tracker tracker;	
	
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    tracker = ((ColoringBook)getApplication()).getTracker(TrackerId.APP_TRACKER);
		tracker.enableAdvertisingIdCollection(true);
		
		 tracker.setScreenName(MoreGamesActivity.class.getName());

		 
		  tracker.send(
		            new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
		          .build());
		  
		  units.CategoryRegistry.setUpActivity(this);
		
		units.CategoryRegistry.setUpScreen(this);

		setContentView(R.layout.more_games_activity);
		
		RelativeLayout container = (RelativeLayout) findViewById(R.id.game_list_container);
		
		gamesGrid = (GridView) findViewById(R.id.grid);
		
		// The market is created for this activity only and handed to the loader; none of its
		// lifecycle methods are called here.
		final Market market = MarketFactory.create(this);
		
		ArrayList<String> packages = PackageList.get(this.getPackageName());
		
		MoreGamesLoader loader = new MoreGamesLoader(this); 
		
		ArrayList<MoreGameItem> gameItems = loader.load(market, packages);
		MoreGamesAdapter adapter = new MoreGamesAdapter(this, gameItems);
		
		gamesGrid.setAdapter(adapter);
		
		gamesGrid.setOnItemClickListener(new MoreGamesItemClickListener(this, adapter));
		
		ImageView closeButton = (ImageView) findViewById(R.id.close_button);
		
		closeButton.setOnClickListener(new MoreGamesBackListener(this));
	}

	 @Override
	 public void onResume() {
		    super.onResume();
		    
		    ActivityTracker.onActivityResumed(this);
	 }
	 
	 @Override
		public void onDestroy() {
			
			// Detaching the adapter drops the grid's reference to it and its items when the
			// activity goes away.
			if(gamesGrid != null) {
				gamesGrid.setAdapter(null);
				gamesGrid = null;
			}

			super.onDestroy();
		}
	 
	 @Override
	 public void onPause() {
		    super.onPause();

		    ActivityTracker.onActivityPaused(this);
	 }	
}
