/*
 * Main menu activity. onCreate reads the ad flag from SecurePreferences and sends a screen view
 * through the shared tracker. It then fills CategoryRegistry, starts the billing Market and
 * interstitial ads, and sets up the background and menu button listeners. Navigation methods start
 * the next activity and finish this one. Purchase results arrive through onActivityResult and
 * onBillingResult. On success, the activity finishes and restarts itself with its own intent so
 * unlocked content and the ad flag take effect. Lifecycle callbacks forward to market and
 * AdManager in step with the activity.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.billing.BillingListener;
import app.billing.Market;
import app.billing.MarketFactory;
import app.billing.MarketUtils;

import com.coloring.pages.christmas.its.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import units.ActivityTracker;
import units.AdController;
import units.AdHelper;
import units.AdManager;
import units.BillingHelper;
import units.BitmapLoader;
import units.CategoryRegistry;
import units.ColorHelper;
import units.ColoringSheet;
import units.InterstitialAdManager;
import units.JigsawPromoBanner;
import units.SecurePreferences;
import units.TrackerReporter;

/**
 * Main Coloring Book activity class. Shows the main menu
 */

public class ColoringBookActivity extends Activity implements BillingListener
{
	
	/**
	 * Reassigned on every onCreate; the lifecycle methods below forward to whichever instance was
	 * created last.
	 */
	public static Market market;
	Dialog dialog;
	
	/**
	 * True if ads should be displayed, false - if not.
	 */
	public static boolean showAds;
	boolean started = false;
	protected SQLiteDatabase database;
	private RelativeLayout mainLayout;
	private Bitmap backgroundBitmap;
	private Dialog pendingDialog;
	InterstitialAdManager interstitialAd;
	Tracker tracker;
	 private SecurePreferences preferences;
	 private boolean paused = false;
	Context context;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		preferences = new SecurePreferences(this, getString(R.string.secPreference), "SECURE_PREFS_KEY_PLACEHOLDER", true);
		// showAds is static, so other readers see the value loaded here. It falls back to
		// ColorHelper.defaultShowAds when nothing is stored, and preferences must exist before
		// this read.
		showAds = preferences.getBoolean(R.string.coloringbook_key_show_ads, ColorHelper.defaultShowAds);
        super.onCreate(savedInstanceState);
    	        
        // The tracker comes from the Application's cache, so it is the same APP_TRACKER instance
        // every time this activity is created.
        tracker = ((ColoringBook)this.getApplication()).getTracker(TrackerId.APP_TRACKER);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableExceptionReporting(true);
        tracker.setScreenName("com.garvarel.pen.ColoringBookActivity");
	    tracker.send(new HitBuilders.ScreenViewBuilder().build());

	    CategoryRegistry.init(this);
	    // categoryList and sheetLists are filled here, before setUpActivity, reloadPurchases and
	    // openRandomSheet read them.
	    CategoryRegistry.loadCategories(this);
	    
	    System.gc();
	    
		context = this;
		
		// The market is created and started before InterstitialAdManager receives it.
		market = MarketFactory.create(this);
		market.onCreate();
		interstitialAd = new InterstitialAdManager(this, market);
	    interstitialAd.load();
	    
	    SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
	    
	    CategoryRegistry.setUpActivity(this);

        new AdController(this).init(showAds);
        
	    CategoryRegistry.reloadPurchases(context);
        
        setContentView(R.layout.main);
        mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);
        
        // Kept in a field so onDestroy can detach and recycle it.
        backgroundBitmap = BitmapLoader.decodeResource(this, R.drawable.main_bg, Bitmap.Config.ARGB_8888);
        
        // STWORZENIE DRAWABLE
        BitmapDrawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
 
        mainLayout.setBackgroundDrawable(backgroundDrawable);
        
        // generuj hash
        if(settings.getString("hash","").equals(""))
        {
        	SharedPreferences.Editor edit = settings.edit();
   		 	edit.putString("hash", generateRandomHash());
			edit.commit();
        	BillingHelper data = new BillingHelper(ColoringBookActivity.this);
       		data.savePurchase("color.it.water_animals");
        }
        
        // The handle is closed at once; the field keeps it only so onDestroy can call close on it
        // again.
        database = (new BillingHelper(this)).getWritableDatabase();
        database.close();

		Log.d("TAG", "categoryList size = " + CategoryRegistry.categoryList.size());
		
		saveScreenSize(); 
		 
		Runtime info = Runtime.getRuntime();
		
		Log.v("onCreate","maxMemory:" + Long.toString(info.maxMemory()) + " " + info.freeMemory());
	    
		AdManager.attach(this); 
		if (AdManager.isEnabled() == true) { 
			 if(CategoryRegistry.isDue(System.currentTimeMillis()))
			 {
			 }
		} 
		
		Button btnColoringSheet = (Button)findViewById(R.id.btnColoringSheets);
		Button btnRandomColoringSheets = (Button)findViewById(R.id.btnRandomColoringSheet);
		Button btnGallery = (Button)findViewById(R.id.btnGallery);
		Button btnNoads = (Button)findViewById(R.id.btnNoads);
		ImageButton btnSettings = (ImageButton)findViewById(R.id.btnSettings);
		ImageButton btnFacebook = (ImageButton)findViewById(R.id.like);
		ImageButton btnPlus = (ImageButton)findViewById(R.id.plus);
	    ImageButton btnGames = (ImageButton)findViewById(R.id.moreGames);
		
		// If the font asset cannot be loaded, the exception is swallowed and the buttons keep
		// their default typeface.
		try
		{
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/comic.ttf");
			btnColoringSheet.setTypeface(tf);
			btnRandomColoringSheets.setTypeface(tf);
			btnGallery.setTypeface(tf);
			btnNoads.setTypeface(tf);
		}
		catch (Exception e) {}
			
		btnColoringSheet.setText(getResources().getString(R.string.select_a_picture));
		btnColoringSheet.setOnClickListener(new CategoryMenuListener(this));
		btnRandomColoringSheets.setText(getResources().getString(R.string.cRANDOM_COLORING_SHEET));
		btnRandomColoringSheets.setOnClickListener(new DrawMenuListener(this));
		btnGallery.setText(getResources().getString(R.string.cGALLERY));
		btnGallery.setOnClickListener(new GalleryMenuListener(this));
		
		// A layout without btnNoads throws here, and catching it lets the remaining buttons still
		// get their listeners.
		try 
		{ 
			btnNoads.setOnClickListener(new NoAdsClickListener(this));	
		} 
		catch (NullPointerException e) {} 
		
		btnSettings.setOnClickListener(new SettingsMenuListener(this));
		
		btnFacebook.setBackgroundColor(getResources().getColor(R.color.Transparent));
		btnFacebook.setOnClickListener(new FacebookClickListener(this));
		
	    btnPlus.setBackgroundColor(getResources().getColor(R.color.Transparent));
	    btnPlus.setOnClickListener(new PlusClickListener(this)); 
	 
		btnGames.setBackgroundColor(getResources().getColor(R.color.Transparent));
		btnGames.setOnClickListener(new MoreGamesButtonListener(this));
		
	    TrackerReporter reporter = new TrackerReporter(this, tracker);
	    reporter.report();
	    
	}
	
	final void openGallery()
	{ 
		Log.d("ColoringBookActivity", "starting GalleryActivity");
		startActivity(new Intent(this, GalleryActivity.class)); 
		// Finishing removes the menu from the back stack, so returning here needs the target
		// activity to start it again.
		finish();
	}
	
	final void openProjectList()
	{
		Log.d("ColoringBookActivity", "starting ProjectListActivity");
		Intent intent = new Intent(this, ProjectListActivity.class);
		// The category extra is fixed, so the list always opens the christmas category.
		intent.putExtra("category", "christmas");
		startActivity(intent);
		finish();
	}
	
	/**
	 * Collects every sheet from every category that passes the filter below, then opens one at
	 * random in DrawingActivity.
	 */
	void openRandomSheet( Context context ) 
	{
		Log.d("ColoringBookActivity", "starting DrawingActivity");		
		Random generator = new Random();
		Intent intent;
		
		int categoryListSize = CategoryRegistry.categoryList.size();
		int categorySheetSize;
		
		ArrayList<ColoringSheet> randomSheetList = new ArrayList<ColoringSheet>();
		
		boolean isSheetAvailable;
		
		int sdkLevel = AdHelper.getSdkLevel(this);
		ColoringSheet randomSheet;
		
		for (int i=0; i<categoryListSize; i++) {			
			if (!CategoryRegistry.isCategoryUnlocked(context, CategoryRegistry.categoryList.get(i).getName())) {
			}
			
			ArrayList<ColoringSheet> categorySheetList = CategoryRegistry.sheetLists.get(i);
						
			categorySheetSize = categorySheetList.size();

			// add all sheets on the list
			for (int j=0; j<categorySheetSize; j++) {
				
				if(categorySheetList.get(j).isAvailable()){
					isSheetAvailable  = true;
				}
				else
					isSheetAvailable  = false;
				
				// A sheet qualifies when it is available, is not named "empty", and its sdkLevel
				// is -1, equals the device level, or is 8 below it. For example, a device level of
				// 12 accepts sheet levels -1, 12 and 4.
				if(isSheetAvailable && (categorySheetList.get(j).getSdkLevel() == -1 || categorySheetList.get(j).getSdkLevel() == sdkLevel || categorySheetList.get(j).getSdkLevel()+8 == sdkLevel) && !categorySheetList.get(j).getName().equals("empty"))
					randomSheetList.add(categorySheetList.get(j));		 	
			}
		}
		
		
		int max = randomSheetList.size(); 
		
		// nextInt(max) returns 0 to max-1. With an empty pool, nextInt(0) throws
		// IllegalArgumentException.
		int index = generator.nextInt(max);
		Log.d("ColoringBookActivity", "idx: "+ index);
		Log.d("ColoringBookActivity", "size: "+ randomSheetList.size());
		
		assert index >= 0 && index < randomSheetList.size();

		randomSheet = randomSheetList.get(index);
		
	    intent = new Intent(this, DrawingActivity.class);
	    String category = randomSheet.getCategory();
	    String name = randomSheet.getName();
	    		
	    // DrawingActivity receives the category, the sheet name and the caller name as extras.
	    intent.putExtra("category", category);
	    intent.putExtra("name", name);
		intent.putExtra("from", "ColoringBookActivity");

		startActivity(intent);
		finish();
		
	}
		
	/**
	 * Stores the smallest screen side in dp under "swdp" in the "settings" preferences. Each pixel
	 * size is divided by density, and the smaller result is rounded. For example, 1080x1920 px at
	 * density 3.0 gives 360x640 dp, so 360 is saved.
	 */
	public void saveScreenSize()
	{
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		float screenWidth =  metrics.widthPixels / dm.density;
		float screenHeight =  metrics.heightPixels / dm.density;
		
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("swdp", java.lang.Math.round(Math.min(screenHeight, screenWidth)));
		editor.commit();
		
		Log.d("swdp",""+java.lang.Math.round(Math.min(screenHeight, screenWidth)));

	}
	
	public static String generateRandomHash()
	{
		Random rand = new Random();
		StringBuilder lBuffer = new StringBuilder();
		// nextInt(31) is 0 to 30, so the length is 2 to 32 characters.
		int lLength = rand.nextInt(31)+2;

		//generate random hash
		for(int i = 0; i < lLength; i++){
			// Each character code is 48 plus 0 to 77, so codes range from 48 to 125. For example,
			// a draw of 17 appends code 65.
			lBuffer.append((char)(48 + rand.nextInt(78)));
		}

		return lBuffer.toString();
	}
	
	@Override
	public void onDestroy()
	{
		Log.d("ColoringBookActivity", "onDestroy");
		// The background is detached from the layout before the bitmap is recycled, so the view no
		// longer refers to recycled pixels.
		if (mainLayout != null) mainLayout.setBackgroundResource(0);
		if(backgroundBitmap != null && !backgroundBitmap.isRecycled())
		backgroundBitmap.recycle();
		backgroundBitmap = null;
		// Both dialogs are dismissed and cleared before the window goes away.
		if (dialog != null) { dialog.dismiss();  }
		dialog = null;
		if(pendingDialog != null) { pendingDialog.dismiss(); }
		pendingDialog = null;
		AdManager.destroy();
		super.onDestroy();
		database.close();
		if(!showAds)
		context = null;
		
		market.onDestroy();
	}
 
	@Override
	public void onPause()
	{
		Log.d("ColoringBookActivity", "pausing activity");
		// Ads are paused before the activity pause is reported to ActivityTracker and the
		// framework.
		AdManager.pause();
		ActivityTracker.onActivityPaused(this);
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		market.onStop();
	}
	
	@Override
	public void onResume()
	{
		Log.d("ColoringBookActivity", "resuming activity");
		AdManager.resume();

		super.onResume();
		// Re-attaches this activity to AdManager on every return to the foreground. A new promo
		// banner is also built and shown on each resume.
		AdManager.attach(this);
		ActivityTracker.onActivityResumed(this);
		market.onResume();
		Log.d("ColoringbookActivity","onresume");
		JigsawPromoBanner promoBanner = new JigsawPromoBanner(this, tracker, "jigsaw", "com.kids.jigsaw.puzzles");
        promoBanner.show();
	}
	

	@Override
	public void onStart()
	{
		super.onStart();
		market.onStart();
	}

	
	@Override
	public void onBackPressed()
	{
		// Back does not finish directly; ExitDialog decides, and the dialog field lets onDestroy
		// dismiss it.
		showExitDialog();
	}
	
	public void showExitDialog()
	{		 
		dialog = new ExitDialog(this, this, market);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show(); 
	}
	
	public void requestPurchase( String productId ) {
		
		Log.d("ColoringBookActivity", "sending buy request");
		market.buy(productId);
	}
	
	@Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) 
    {
		
		Log.d("ColoringBookActivity", "onActivityResult  " + requestCode + " " +resultCode);
		// Request 9 carries an "itemId" extra. On RESULT_OK, the normalized sku is stored and
		// purchases are reloaded, then the activity restarts itself.
		if(requestCode == 9)
		{
			if ( resultCode == RESULT_OK ) {

				BillingHelper purchaseStore = new BillingHelper(context);
		    	String sku = MarketUtils.normalize( data.getStringExtra( "itemId" ) );
		    	purchaseStore.savePurchase(sku);
		    	
		    	CategoryRegistry.reloadPurchases(context);
				finish();
				startActivity(getIntent());
				
				Log.d("ColoringBooktActivity", "sku: " + sku);
				         
			}
			Log.d("ColoringBookActivity", "onActivityResult " + resultCode );	  
		}
		
        int	responseCode = 0;
		String purchaseData ="";
		String dataSignature = "";
		String sku = "";
		// Request 1001 reads the standard Play in-app billing extras. A successful result needs
		// both purchase data and a signature, and productId is read from the purchase JSON.
		if(requestCode == 1001)
		{ 
			if (data != null) {
				responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				Log.d("PURCHASE", "Activity result."); 

				if (resultCode == Activity.RESULT_OK && purchaseData != null  & dataSignature != null) 
				{
					try {
						JSONObject jo = new JSONObject(purchaseData);
						sku = jo.getString("productId");
						Log.d("PURCHASE", "You have bought the " + sku + ". Excellent choice, adventurer!.");
					
						 tracker.send(new HitBuilders.EventBuilder()
						 .setCategory("Google Play")
						 .setAction("Purchase success")
						 .setLabel("no ads")
						 .setValue(0L)
						 .build());
						 
						 // Any successful 1001 purchase turns ads off, whatever productId it
						 // carried. showAds is then re-read so the static copy matches storage
						 // before the restart.
						 preferences.putBoolean(R.string.coloringbook_key_show_ads, false);
						 showAds = preferences.getBoolean(R.string.coloringbook_key_show_ads, ColorHelper.defaultShowAds);
						 CategoryRegistry.reloadPurchases(context);
						 finish();
							startActivity(getIntent());
						
					} catch (JSONException e) {
						Log.d("PURCHASE", "Failed to parse purchase data.");
						e.printStackTrace();
					}

				} 
				else if (resultCode == Activity.RESULT_CANCELED)
				{
					Log.d("ColoringBookActivity", "odblokowanie reklam: transakcja cancel");	
				}

			} else {
				Log.d("PURCHASE", "Error buying.");
			}

		}

		// Every result, including 9 and 1001, is also forwarded to the market.
		market.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBillingResult(int resultCode)
	{
		// Code 100 restarts the activity and reloads purchases, 101 shows a failure toast, and
		// other codes are ignored.
		if (resultCode == 100)
		{
			finish();
			startActivity(getIntent());
			Log.d("ColoringBookActivity", "buy result"); 
			CategoryRegistry.reloadPurchases(context);
		} 
		else if (resultCode == 101)
		{
			Toast.makeText(context, getResources().getString(R.string.cPURCHASE_FAILED), Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
