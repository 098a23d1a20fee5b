/*
 * Opens the more-games screen from the main menu, with no ad in between, and checks its grid and
 * buttons. Each item's store link must be what the market builds for the package named in its id
 * parameter, and its fallback must be the matching web link. The names must be what the grid
 * shows, and the set must be exactly the two listed packages. A tap starts the store link. Once
 * only a browser can handle links, a tap starts just the web link.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

import app.billing.Market;
import app.billing.MarketFactory;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import units.MoreGameItem;
import units.MoreGamesAdapter;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

	private static MoreGamesActivity openMoreGames() throws Exception {
		ColoringBookActivity menu = StartTest.openMainMenu();
		menu.findViewById(R.id.moreGames).performClick();
		return StartTest.open(MoreGamesActivity.class, shadowOf(menu).getNextStartedActivity());
	}

	private static void tap(GridView grid, int position) {
		// The position is passed as both the list position and the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void gridListsTheMakersOtherAppsWithTheirStoreLinks() throws Exception {
		MoreGamesActivity games = openMoreGames();
		GridView grid = (GridView) games.findViewById(R.id.grid);
		MoreGamesAdapter adapter = (MoreGamesAdapter) grid.getAdapter();
		Market market = MarketFactory.create(games);

		HashSet<String> packages = new HashSet<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			MoreGameItem item = adapter.getItem(i);
			// The package is read back from the store link's id query parameter, then used to
			// rebuild both links for comparison.
			String pkg = Uri.parse(item.getUrl()).getQueryParameter("id");
			packages.add(pkg);
			assertEquals(market.buildMarketUrl(pkg, true), item.getUrl());
			assertEquals(market.buildWebUrl(pkg, true), item.getFallbackUrl());
			assertFalse(item.getName().isEmpty());
			assertEquals(item.getName(),
					((TextView) grid.getChildAt(i).findViewById(R.id.grid_item_text)).getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList("com.garvarel.pen.full", "com.kids.jigsaw.puzzles")), packages);
		// A two-element set together with a count of 2 means the grid lists no package twice.
		assertEquals(2, adapter.getCount());
	}

	@Test
	public void tapOpensTheStoreOrTheWebPageWithoutAStoreApp() throws Exception {
		MoreGamesActivity games = openMoreGames();
		GridView grid = (GridView) games.findViewById(R.id.grid);
		MoreGameItem item = ((MoreGamesAdapter) grid.getAdapter()).getItem(0);

		tap(grid, 0);
		Intent store = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(item.getUrl()), store.getData());

		// No store app: only a browser handles the links.
		Application app = RuntimeEnvironment.getApplication();
		// With activity checking on, starting an intent that nothing resolves throws, so only the
		// registered browser intent for the fallback link can start.
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(item.getFallbackUrl())), browser);
		tap(grid, 0);
		Intent web = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse(item.getFallbackUrl()), web.getData());
		// After the web intent the queue is empty, so the tap left exactly one started intent.
		assertEquals(null, shadowOf(games).getNextStartedActivity());
	}

	@Test
	public void closeButtonGoesBack() throws Exception {
		MoreGamesActivity games = openMoreGames();
		View close = games.findViewById(R.id.close_button);
		close.performClick();
		assertTrue(games.isFinishing());
	}
}
