/*
 * Shows the splash screen while categories are prepared and ads are loaded. Each resume starts a
 * fresh InitThread and LoadThread. Each pause sets paused and waits for both threads to end before
 * dropping them. Wallet SDK setup runs before super.onCreate, and the splash image decoded at
 * creation is recycled in onDestroy.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.appcoins.sdk.billing.helpers.WalletUtils;
import com.appcoins.util;
import com.coloring.pages.christmas.its.R;

import units.AdHelper;
import units.BitmapLoader;
import units.CategoryRegistry;
import units.InterstitialAdManager;

public class SplashActivity extends Activity
{
	private Bitmap splashBitmap;
	private ImageView splashView;
	ProgressDialog progressDialog;
	boolean launched = false;
	boolean paused;
	Thread loadThread;
	private boolean started = false;
	private Thread prepareThread;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setApplicationContextSDK();
		launchPOA();

		super.onCreate(savedInstanceState);

		Log.d("BaseSplashActivity", "onCreate");

		// Relaunched from the launcher while the task already runs: just return to it
		if(!isTaskRoot())
		{
			Intent intent = getIntent();
			String action = intent.getAction();

			if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN))
			{
				finish();
				return;
			}
		}

		// Category data is initialised before the layout is set, and therefore before onResume
		// starts the threads.
		CategoryRegistry.init(this);

		setContentView(R.layout.splash_activity);

		splashView = (ImageView)findViewById(R.id.splash);
		splashBitmap = BitmapLoader.decodeResource(this, R.drawable.splash, Bitmap.Config.ARGB_8888);
		splashView.setImageBitmap(splashBitmap);

		AdHelper.loadAds(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if(progressDialog != null)
			progressDialog.cancel();

		if(splashBitmap != null && !splashBitmap.isRecycled())
			splashBitmap.recycle();

		splashBitmap = null;
		splashView = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.d("BaseSplashActivity", "onResume");
		paused = false;
		prepareThread = new InitThread(this, "Preparing categories");
		prepareThread.start();
		loadThread = new LoadThread(this, "Waiting for prepared");
		loadThread.start();

		InterstitialAdManager.loadAd();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		paused = true;

		try
		{
			// join blocks the main thread until the thread ends; an exception here is printed, and
			// the fields are still cleared below.
			loadThread.join();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			prepareThread.join();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		loadThread = null;
		prepareThread = null;
	}

	/**
	 * Created when the activity is constructed and bound to this activity through SplashHandler.
	 */
	final Handler handler = new SplashHandler(this);

	public void launchPOA()
	{
		// util.startPOA runs only when WalletUtils reports an installed wallet.
		if(WalletUtils.hasWalletInstalled()) util.startPOA(this.getApplication(), this);
	}

	public void setApplicationContextSDK()
	{
		WalletUtils.setContext(this.getApplicationContext());
	}
}
