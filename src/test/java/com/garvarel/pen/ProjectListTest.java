/*
 * Tests the list screen in both its modes: with a category extra it lists that category's sheets,
 * and without extras it lists the categories themselves. list opens a category directly, skipping
 * the menu and its ad. item inflates a fresh view for any position, tap clicks and runs the
 * looper, and back sends a real back key and insists on exactly one started intent. The tests
 * follow navigation between menu, category grid and sheets. They also cover locked sheets with and
 * without the purchase-lock flag, and purchase and billing results. After each test ads are turned
 * back on, since a no-ads purchase changes them for later tests.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import units.AdController;
import units.CategoryRegistry;
import units.SecurePreferences;

/** The category grid, a category's pictures, locked categories and purchase results. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

	ColoringBookActivity menu;

	@Before
	public void start() throws InterruptedException {
		menu = StartTest.openMainMenu();
	}

	@After
	public void adsOnAgain() {
		new AdController(menu).init(true); // static: outlives the test
	}

	/** A category's pictures, as a test intent opens them. */
	static ProjectListActivity list(String category) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class).putExtra("category", category);
		return StartTest.open(ProjectListActivity.class, i);
	}

	static GridView grid(Activity a) {
		return (GridView) a.findViewById(R.id.grid);
	}

	static View item(Activity a, int position) {
		// getView with no view to reuse builds a new item view, so any position can be read or
		// tapped whether or not the grid laid it out.
		return grid(a).getAdapter().getView(position, null, grid(a));
	}

	static void tap(Activity a, int position) {
		grid(a).performItemClick(item(a, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Closes the interstitial that is showing. */
	static void closeAd() {
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's back key, pressed and released on the screen. */
	static Intent back(Activity a) {
		// Both key down and key up are sent, as in a real press, so the screen reacts whichever of
		// the two it handles.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		Intent i = next(a);
		// A second queued intent would mean back started more than one screen.
		assertNull("one screen only", next(a));
		return i;
	}

	@Test
	public void backFromChristmasOpensTheCategoryGridWhoseBackOpensTheMainMenu() {
		menu.findViewById(R.id.btnColoringSheets).performClick();
		closeAd();
		Intent categories = back(StartTest.open(ProjectListActivity.class, next(menu)));
		// Back from a category opens the list without extras, which makes it show the categories.
		assertNull(categories.getExtras());
		ProjectListActivity a = StartTest.open(ProjectListActivity.class, categories);
		ImageView header = (ImageView) a.findViewById(R.id.iv1);
		assertNotNull(((BitmapDrawable) header.getDrawable()).getBitmap());
		assertEquals(CategoryRegistry.categories.size(), grid(a).getAdapter().getCount());
		// Items are tagged in the registry's order, one for each category.
		for (int i = 0; i < CategoryRegistry.categories.size(); i++)
			assertEquals(CategoryRegistry.categories.get(i), item(a, i).getTag());

		tap(a, 1);
		// Tapping a category, like the menu buttons, starts nothing until the interstitial is
		// closed; the list then finishes.
		assertNull(next(a));
		closeAd();
		Intent i = next(a);
		assertEquals("winter", i.getStringExtra("category"));
		assertTrue(a.isFinishing());
		ProjectListActivity winter = StartTest.open(ProjectListActivity.class, i);
		assertEquals(3, grid(winter).getAdapter().getCount());

		a = StartTest.open(ProjectListActivity.class, back(winter));
		assertEquals(CategoryRegistry.categories.size(), grid(a).getAdapter().getCount());
		assertEquals(ColoringBookActivity.class.getName(), back(a).getComponent().getClassName());
	}

	@Test
	public void menuOpensChristmasWhosePicturesOpenTheDrawing() {
		menu.findViewById(R.id.btnColoringSheets).performClick();
		closeAd();
		ProjectListActivity a = StartTest.open(ProjectListActivity.class, next(menu));
		String[] names = { "tree", "star", "bell", "gift" };
		assertEquals(names.length, grid(a).getAdapter().getCount());
		// The christmas sheets appear in this fixed order and are tagged with their names; tapping
		// position 2 therefore opens bell.
		for (int i = 0; i < names.length; i++) assertEquals(names[i], item(a, i).getTag());

		tap(a, 2);
		closeAd();
		Intent i = next(a);
		assertEquals(DrawingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("bell", i.getStringExtra("name"));
		assertEquals("christmas", i.getStringExtra("category"));
		assertEquals("ProjectListActivity", i.getStringExtra("from"));
	}

	@Test
	public void lockedWinterOpensLaterPicturesButSendsTheFirstToPurchase() {
		ProjectListActivity a = list("winter");
		assertEquals("This category is locked. Unlock it or all categories on Google Play.",
				((TextView) a.findViewById(R.id.info)).getText().toString());
		// Sheet 1 of the locked category opens at once, with no ad, carrying its name, category
		// and origin.
		tap(a, 1);
		Intent i = next(a);
		assertEquals(DrawingActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("mitten", i.getStringExtra("name"));
		assertEquals("winter", i.getStringExtra("category"));
		assertEquals("ProjectListActivity", i.getStringExtra("from"));

		// No purchase lock: the group SKU goes to the market, which answers unpaid.
		a = list("winter");
		tap(a, 0);
		// Sheet 0 of a locked category is sent to purchase: the first intent logged under
		// LogIntent names the group SKU. The market answers unpaid, so nothing starts and winter
		// stays locked.
		assertTrue(ShadowLog.getLogsForTag("LogIntent").get(0).msg.endsWith(" itss.fingerpen.fullversion"));
		assertNull(next(a));
		assertFalse(a.isFinishing());
		assertFalse(CategoryRegistry.isCategoryUnlocked(a, "winter"));
	}

	@Test
	public void purchaseLockShowsADialogInsteadOfThePurchase() {
		CategoryRegistry.setFlag("lockpurchase", true);
		ProjectListActivity a = list("winter");
		tap(a, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		// With the purchase lock set, sheet 0 shows a dialog instead of going to the market. No
		// closes it, and yes opens settings and finishes the list; neither logs a purchase intent.
		assertTrue(d instanceof LockPurchaseDialog && d.isShowing());
		d.findViewById(R.id.buy_button_no).performClick();
		assertFalse(d.isShowing());
		assertNull(next(a));

		tap(a, 0);
		d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.buy_button_yes).performClick();
		assertFalse(d.isShowing());
		assertEquals(SettingsActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("LogIntent").isEmpty());
	}

	static Intent purchase(int response) {
		// Purchase data always names the no-ads product; only the response code varies between
		// calls.
		return new Intent().putExtra("RESPONSE_CODE", response)
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"its.coloringbook.christmas.noads\"}")
				.putExtra("INAPP_DATA_SIGNATURE", "sig");
	}

	@Test
	public void purchaseResultsTurnAdsOffOrReport() {
		ProjectListActivity a = list("christmas");
		a.onActivityResult(1001, Activity.RESULT_CANCELED, purchase(1));
		assertNull(next(a));
		// Reading with a default of true means this passes as long as the show-ads value was not
		// stored as false, so the cancelled purchase left it alone.
		assertTrue(new SecurePreferences(a, a.getString(R.string.secPreference), "SECURE_PREFS_KEY_PLACEHOLDER", true)
				.getBoolean(R.string.coloringbook_key_show_ads, true));

		// Request 1001 with RESULT_OK and response code 0 finishes the list. The menu it starts
		// then has showAds off.
		a.onActivityResult(1001, Activity.RESULT_OK, purchase(0));
		assertTrue(a.isFinishing());
		StartTest.open(ColoringBookActivity.class, next(a));
		assertFalse(ColoringBookActivity.showAds);

		a = list("christmas");
		// Billing result 101 only shows the failure toast, while 100 opens the main menu and
		// finishes the list.
		a.onBillingResult(101);
		assertEquals("The purchase failed.", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		a.onBillingResult(100);
		assertEquals(ColoringBookActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
