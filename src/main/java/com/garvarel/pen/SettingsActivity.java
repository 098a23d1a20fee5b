/*
 * Wires the preference screen and handles billing callbacks. onCreate lets CategoryRegistry set up
 * the activity, opens the tracker and the market, points the preference manager at the "settings"
 * file before inflating the XML, and attaches one listener per key. The market follows the
 * activity's start, resume, stop and destroy. Billing and restore results reload purchases into
 * CategoryRegistry, and back always goes to the book screen.
 */
package com.garvarel.pen;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import app.billing.BillingListener;
import app.billing.Market;
import app.billing.MarketFactory;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import units.ActivityTracker;
import units.CategoryRegistry;

/**
 * Settings screen: sound, language, purchase lock, restoring purchases, about and translation.
 * Values are kept in the "settings" preferences file that CategoryRegistry reads.
 */
public class SettingsActivity extends PreferenceActivity implements BillingListener {

	Tracker tracker;
	Market market;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so its setup is in place before the window is created.
		CategoryRegistry.setUpActivity(this);
		super.onCreate(savedInstanceState);

		tracker = ((ColoringBook) getApplication()).getTracker(TrackerId.APP_TRACKER);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableExceptionReporting(true);
		tracker.setScreenName(SettingsActivity.class.getName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		market = MarketFactory.create(this);

		// Must come before addPreferencesFromResource, or the preferences would read and write the
		// default file instead of "settings".
		getPreferenceManager().setSharedPreferencesName("settings");
		addPreferencesFromResource(R.xml.preferences);

		// findPreference returns null for a key that is missing from the XML, which would fail
		// here at once.
		findPreference("sound").setOnPreferenceChangeListener(new SoundChangeListener(this));
		findPreference("locale").setOnPreferenceChangeListener(new LanguageChangeListener(this));
		findPreference("lockpurchase").setOnPreferenceChangeListener(new PurchaseLockChangeListener(this));
		findPreference("restore").setOnPreferenceClickListener(new RestoreClickListener(this));
		findPreference("about").setOnPreferenceClickListener(new SettingsItemClickListener(this));
		findPreference("translate").setOnPreferenceClickListener(new SendTranslationMailListener(this));
	}

	void showAboutDialog() {
		// Each string becomes a list row; DismissListener handles taps on them.
		String[] about = { getString(R.string.app_name), getString(R.string.support_mail) };
		new AlertDialog.Builder(this)
				.setTitle(R.string.pref_about)
				.setItems(about, new DismissListener(this))
				.setPositiveButton(R.string.cTELL_A_FRIEND, new ShareAppListener(this, market))
				.setNeutralButton(R.string.cWRITE_COMMENT, new WriteCommentListener(this, market))
				.setNegativeButton(R.string.cMORE_GAMES, new MoreGamesListener(this, market))
				.show();
	}

	public void onPurchaseChecked() {
		Log.d("SettingsActivity", "purchase checked");
		// Reloaded so that screens reading CategoryRegistry see the current purchases.
		CategoryRegistry.reloadPurchases(this);
	}

	public void onRestoreResult(int result) {
		Log.d("SettingsActivity", "restore result " + result + ", restored " + CategoryRegistry.restoredCount);
		// 0 means success and -1 failure; other codes are ignored. Example: restoredCount 1 picks
		// the singular text, 0 or 3 the plural, with the count filled in.
		if (result == 0) {
			int text = CategoryRegistry.restoredCount == 1
					? R.string.cRESTORE_SUCCEEDED_SINGULAR : R.string.cRESTORE_SUCCEEDED_PLURAL;
			Toast.makeText(this, getString(text, CategoryRegistry.restoredCount), Toast.LENGTH_SHORT).show();
			CategoryRegistry.reloadPurchases(this);
		} else if (result == -1) {
			Toast.makeText(this, getString(R.string.cRESTORE_FAILED), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBillingResult(int resultCode) {
		// 100 reloads purchases and 101 shows the failure toast; other codes do nothing.
		if (resultCode == 100) {
			CategoryRegistry.reloadPurchases(this);
		} else if (resultCode == 101) {
			Toast.makeText(this, getString(R.string.cPURCHASE_FAILED), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		market.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onActivityResumed(this);
		market.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityTracker.onActivityPaused(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		market.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		market.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Starts the book screen rather than only finishing, so back lands there however settings
		// was reached.
		startActivity(new Intent(this, ColoringBookActivity.class));
		finish();
	}
}
