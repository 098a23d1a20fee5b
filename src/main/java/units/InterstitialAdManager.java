/*
 * Runs the whole interstitial cycle on the device itself. load marks an ad ready only while
 * AdManager reports ads enabled. show clears that flag and opens a full-screen dialog with a label
 * and a close button. Dismissing the dialog calls the close listener and then load again. isLoaded
 * checks the enabled flag again, so if ads are turned off after a load, show opens nothing.
 */
package units;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.billing.Market;

/**
 * Interstitial ads. Stands in for the ad network: no network is contacted; an ad is loaded at
 * once and shown as a plain full-screen dialog. Nothing loads while ads are off.
 */
public class InterstitialAdManager
{
	final Activity activity;
	private boolean loaded;
	private AdCloseListener closeListener;

	public InterstitialAdManager(Activity activity, Market market)
	{
		this.activity = activity;
	}

	/**
	 * Called from the splash; each screen loads its own ad with load(), so this only logs.
	 */
	public static void loadAd()
	{
		Log.d("InterstitialAdManager", "interstitial preloaded");
	}

	public void load()
	{
		loaded = AdManager.isEnabled();
		Log.d("InterstitialAdManager", "interstitial loaded: " + loaded);
	}

	public boolean isLoaded()
	{
		return loaded && AdManager.isEnabled();
	}

	public void setCloseListener(AdCloseListener listener)
	{
		closeListener = listener;
	}

	/**
	 * Shows the loaded ad. Closing it calls the close listener and loads the next ad.
	 */
	public void show()
	{
		if (!isLoaded()) return;
		// Cleared before the dialog opens, so a second show call while the dialog is up returns at
		// once.
		loaded = false;

		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.WHITE);

		TextView text = new TextView(activity);
		text.setText("Ad");
		text.setTextColor(Color.BLACK);
		text.setTextSize(48);
		layout.addView(text);

		Button close = new Button(activity);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		layout.addView(close);

		dialog.setContentView(layout);
		// A dismiss happens both through the close button and through the back key, so the
		// listener and the next load run on either path.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				Log.d("InterstitialAdManager", "interstitial closed");
				if (closeListener != null) closeListener.onAdClosed();
				load();
			}
		});
		dialog.show();
	}
}
