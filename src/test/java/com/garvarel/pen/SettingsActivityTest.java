/*
 * Robolectric tests of the settings screen. Each test drives a preference through the listener the
 * activity installs, as a tap would, and then checks the effect through CategoryRegistry, toasts,
 * dialogs and the intents the activity starts. setUp gives the static helpers their context and an
 * empty owned-item list before it builds the activity. A sound or language change finishes the
 * screen and starts a new one, and the tests then follow that new screen.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Button;

import com.appcoins.sdk.billing.helpers.AppcoinsBillingStubHelper;
import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.coloring.pages.christmas.its.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import units.CategoryRegistry;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private Application app;
	private SettingsActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The stub WalletUtils keeps this context in a static field and dereferences it in
		// hasWalletInstalled, so it is set before anything is built.
		WalletUtils.setContext(app);
		CategoryRegistry.init(app);
		// The billing stub's owned-item list is static; clearing it here and in tearDown keeps
		// purchases set by one test out of the next.
		AppcoinsBillingStubHelper.setOwnedItems(Collections.<String>emptyList());
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		AppcoinsBillingStubHelper.setOwnedItems(Collections.<String>emptyList());
	}

	/** What a click on a two-state preference does. */
	private static void toggle(CheckBoxPreference p) {
		boolean value = !p.isChecked();
		// The new value is stored only when the listener returns true, as the framework does. A
		// listener that refuses leaves the box as it was, and a preference with no listener throws
		// NullPointerException and fails the test.
		if (p.getOnPreferenceChangeListener().onPreferenceChange(p, value)) p.setChecked(value);
	}

	private static void click(Preference p) {
		p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	private Intent nextStarted() {
		// Robolectric removes the intent it returns from the shadow's queue, so each call gives
		// the next unread start and null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void soundAndPurchaseLockAreStoredWhereTheRegistryReadsThem() {
		CheckBoxPreference sound = (CheckBoxPreference) activity.findPreference("sound");
		assertTrue(CategoryRegistry.isSoundEnabled());
		toggle(sound);
		assertFalse(CategoryRegistry.isSoundEnabled());
		// Turning sound off keeps this screen open; only turning it back on restarts it.
		assertFalse(activity.isFinishing());
		toggle(sound); // turning sound back on recreates settings
		assertTrue(CategoryRegistry.isSoundEnabled());
		assertTrue(activity.isFinishing());
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());

		assertFalse(CategoryRegistry.isPurchaseLocked());
		toggle((CheckBoxPreference) activity.findPreference("lockpurchase"));
		assertTrue(CategoryRegistry.isPurchaseLocked());
	}

	/** Picks a language in the list as a click would and opens the Settings screen that restarts. */
	private void chooseLanguage(String code) {
		ListPreference locale = (ListPreference) activity.findPreference("locale");
		if (locale.getOnPreferenceChangeListener().onPreferenceChange(locale, code)) locale.setValue(code);
		// The choice must already be written to the settings file (mode 0, private) before the
		// restart is followed.
		assertEquals(code, app.getSharedPreferences("settings", 0).getString("locale", null));
		assertTrue(activity.isFinishing());
		// StartTest.open also asserts that the intent names SettingsActivity, so a restart into
		// another screen fails here.
		activity = StartTest.open(SettingsActivity.class, nextStarted());
	}

	private static String randomButtonText() throws InterruptedException {
		// Each call starts the app again from its launcher intent, so the main menu is built under
		// the language saved so far.
		return ((Button) StartTest.openMainMenu().findViewById(R.id.btnRandomColoringSheet)).getText().toString();
	}

	@Test
	public void choosingALanguageShowsSettingsAndMainMenuInIt() throws Exception {
		// The default Locale is JVM-wide. It is put back in the finally block, together with
		// removing the saved choice, so a language picked here does not carry into later tests.
		Locale before = Locale.getDefault();
		try {
			chooseLanguage("pl");
			assertEquals("Język", activity.findPreference("locale").getTitle().toString());
			assertEquals("Losowy obrazek", randomButtonText());
			chooseLanguage("en");
			assertEquals("Language", activity.findPreference("locale").getTitle().toString());
			assertEquals("Random picture", randomButtonText());
		} finally {
			Locale.setDefault(before);
			app.getSharedPreferences("settings", 0).edit().remove("locale").commit();
		}
	}

	@Test
	public void restoreShowsHowManyPurchasesCameBack() {
		click(activity.findPreference("restore"));
		assertEquals("Restored 0 purchases.", ShadowToast.getTextOfLatestToast());

		// The no-ads purchase, written by BillingMarket, is read by the main menu: ads stay off.
		AppcoinsBillingStubHelper.setOwnedItems(Arrays.asList("its.coloringbook.christmas.noads"));
		click(activity.findPreference("restore"));
		// One owned SKU gives the singular, 1 purchase, against 0 purchases with none owned.
		assertEquals("Restored 1 purchase.", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(ColoringBookActivity.class).setup();
		assertFalse(ColoringBookActivity.showAds);

		// A result of -1 is taken as a failed restore and shows the failure text instead of a
		// count.
		activity.onRestoreResult(-1);
		assertEquals("Restoring purchases failed.", ShadowToast.getTextOfLatestToast());
	}

	private AlertDialog openAbout() {
		click(activity.findPreference("about"));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private Intent pressAboutButton(int which) {
		AlertDialog dialog = openAbout();
		dialog.getButton(which).performClick();
		// The dialog's button handling runs through posted messages, so the main looper is idled
		// before checking that the dialog closed and an activity started.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		return nextStarted();
	}

	@Test
	public void aboutDialogButtonsStartTheirIntents() {
		Intent share = pressAboutButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));

		Intent review = pressAboutButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=" + app.getPackageName(), review.getDataString());

		Intent games = pressAboutButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(games.getDataString().startsWith("market://search?q=pub:"));

		AlertDialog dialog = openAbout();
		// A click on the first row of the dialog's list also closes it; no intent is checked for
		// it.
		shadowOf(dialog.getListView()).performItemClick(0);
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void translationMailAndBack() {
		click(activity.findPreference("translate"));
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@maker.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		activity.onBackPressed();
		// Back does not just finish: it starts the main menu explicitly and then finishes.
		assertEquals(ColoringBookActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
