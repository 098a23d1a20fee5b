/*
 * Tests each main-menu button from a freshly opened menu, with ads on. Before each test a
 * media-info provider records every data source handed to the shadow media player, so played
 * counts how often a raw sound was loaded. click runs the looper and pops the next started intent,
 * which is null when nothing started. clickThroughAd additionally expects nothing until the
 * interstitial is dismissed and the menu finishing after it. After each test the activity tracker
 * is reset and ads are turned back on, since both keep their state between tests.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.billing.BillingMarket;
import com.coloring.pages.christmas.its.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import units.ActivityTracker;
import units.AdController;
import units.AdManager;
import units.CategoryRegistry;
import units.ColoringSheet;

/** The main menu's buttons, each reached from the launcher, with ads on as on a first start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * One entry per data source set on any player, duplicates kept, so a sound's count is how many
	 * times it was loaded.
	 */
	private final List<DataSource> sounds = new ArrayList<DataSource>();
	private ColoringBookActivity menu;

	@Before
	public void start() throws Exception {
		// Answering every source with a default MediaInfo lets any sound be set on the shadow
		// player without registering it first, and records it on the way.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo();
		});
		menu = StartTest.openMainMenu();
	}

	@After
	public void cleanUp() {
		ActivityTracker.reset();
		new AdController(menu).init(true); // static: outlives the test
	}

	private int played(int rawId) {
		// Sounds are counted by their resource Uri, the package name followed by the raw id; for
		// example, two button clicks give 2 for the button sound.
		return Collections.frequency(sounds, DataSource.toDataSource("android.resource://" + menu.getPackageName() + "/" + rawId));
	}

	private Intent next() {
		return shadowOf(menu).getNextStartedActivity();
	}

	private Intent click(int id) {
		menu.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next();
	}

	/** A button behind the interstitial: its screen opens once the ad is closed. */
	private Intent clickThroughAd(int id) {
		// While the ad shows, the clicked button must not have started its screen yet.
		assertNull(click(id));
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing()); // the placeholder interstitial
		ad.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
		return next();
	}

	private static void assertOpens(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	private static boolean hasBanner(Activity activity) {
		return ((ViewGroup) activity.findViewById(R.id.AdContainer)).getChildCount() > 0;
	}

	@Test
	public void selectAPictureOpensChristmasAfterTheAd() {
		assertTrue(hasBanner(menu));
		Intent list = clickThroughAd(R.id.btnColoringSheets);
		assertOpens(ProjectListActivity.class, list);
		assertEquals("christmas", list.getStringExtra("category"));
	}

	@Test
	public void randomSheetIsAnAvailableSheetOfAnUnlockedCategory() {
		Intent sheet = clickThroughAd(R.id.btnRandomColoringSheet);
		// Twenty draws check each random pick: a registered, available sheet not named "empty" in
		// an unlocked category. Later picks come from openRandomSheet directly, so no further ad
		// is in the way.
		for (int i = 0; i < 20; i++) {
			assertOpens(DrawingActivity.class, sheet);
			String category = sheet.getStringExtra("category");
			String name = sheet.getStringExtra("name");
			ColoringSheet found = CategoryRegistry.findSheet(category, name);
			assertTrue(found != null && found.isAvailable() && !"empty".equals(name));
			assertTrue(CategoryRegistry.isCategoryUnlocked(menu, category));
			menu.openRandomSheet(menu);
			sheet = next();
		}
	}

	@Test
	public void galleryOpensAfterTheAd() {
		assertOpens(GalleryActivity.class, clickThroughAd(R.id.btnGallery));
	}

	@Test
	public void linksMoreGamesAndSettingsWithClickSounds() {
		Intent page = click(R.id.like);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("fb://page/"));
		page = click(R.id.plus);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith("https://plus.google.com/"));
		assertOpens(MoreGamesActivity.class, click(R.id.moreGames));
		assertFalse(menu.isFinishing());
		assertOpens(SettingsActivity.class, click(R.id.btnSettings));
		// More games leaves the menu running while settings finishes it.
		assertTrue(menu.isFinishing());
		// Four buttons were clicked but only two click sounds were loaded, so not every one of
		// these buttons plays it.
		assertEquals(2, played(R.raw.button));
	}

	@Test
	public void noAdsHonoursThePurchaseLockAndTheUnpaidStandIn() {
		BillingMarket market = (BillingMarket) ColoringBookActivity.market;
		CategoryRegistry.setFlag("lockpurchase", true);
		// With the purchase lock set, the button starts nothing and shows a toast naming the app,
		// and the market's purchase result stays 0.
		assertNull(click(R.id.btnNoads));
		assertEquals(menu.getString(R.string.lockPurcharseAlert, menu.getString(R.string.app_name)),
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, market.getPurchaseResult());

		CategoryRegistry.setFlag("lockpurchase", false);
		assertNull(click(R.id.btnNoads));
		// Without the lock the purchase goes to the market instead; nothing is started and ads
		// stay on, banner included.
		assertEquals(10, market.getPurchaseResult()); // not bought
		assertFalse(menu.isFinishing());
		assertTrue(AdManager.isEnabled() && hasBanner(menu));
	}

	@Test
	public void noAdsPurchaseTurnsAdsOffForTheNextScreens() {
		// A result for request 1001 whose purchase data names the no-ads product makes the menu
		// finish and restart. The new menu has no banner, no loaded interstitial, and opens the
		// sheet list straight away.
		menu.onActivityResult(1001, Activity.RESULT_OK, new Intent()
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"its.coloringbook.christmas.noads\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "signature"));
		assertTrue(menu.isFinishing());
		menu = StartTest.open(ColoringBookActivity.class, next());
		assertFalse(hasBanner(menu));
		assertFalse(menu.interstitialAd.isLoaded());
		Intent list = click(R.id.btnColoringSheets); // no ad in between
		assertFalse(hasBanner(StartTest.open(ProjectListActivity.class, list)));
	}

	@Test
	public void billingResultsAndBoughtCategory() {
		// Billing result 101 only shows the failure toast, while 100 finishes the menu so that it
		// restarts.
		menu.onBillingResult(101);
		assertEquals(menu.getString(R.string.cPURCHASE_FAILED), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.onBillingResult(100);
		assertTrue(menu.isFinishing());
		menu = StartTest.open(ColoringBookActivity.class, next());

		assertFalse(CategoryRegistry.isCategoryUnlocked(menu, "winter"));
		// Request 9 with an itemId of the form inapp:package:sku unlocks the named category, here
		// winter, which was locked just before.
		menu.onActivityResult(9, Activity.RESULT_OK, new Intent()
				.putExtra("itemId", "inapp:" + menu.getPackageName() + ":its.coloringbook.christmas.winter"));
		assertTrue(CategoryRegistry.isCategoryUnlocked(menu, "winter"));
		menu = StartTest.open(ColoringBookActivity.class, next());
		menu.onBackPressed();
		// After a category was bought the exit dialog hides its no button, which is visible on a
		// first start as the next test shows.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.buy_button_no).getVisibility());
	}

	@Test
	public void backOffersRateFullVersionAndExit() {
		menu.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, exit.findViewById(R.id.buy_button_no).getVisibility());
		exit.findViewById(R.id.buy_button_yes).performClick();
		assertFalse(exit.isShowing());
		Intent rate = next();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The yes button of the exit dialog opens the store details page for the app's own
		// package.
		assertEquals("market://details?id=" + menu.getPackageName(), rate.getDataString());

		int music = played(R.raw.background_music);
		assertTrue(music > 0);
		ActivityTracker.onActivityResumed(menu); // the playing music is kept
		assertEquals(music, played(R.raw.background_music));
		menu.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_button_cancel).performClick();
		assertTrue(menu.isFinishing());
		ActivityTracker.onActivityResumed(menu); // exit released the player: a new one is made
		assertEquals(music + 1, played(R.raw.background_music));
	}
}
