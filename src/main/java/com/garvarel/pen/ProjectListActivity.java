/*
 * Lists coloring pages in one of two modes, chosen by the launching intent. With no extras it
 * shows the category grid, and opening a category restarts this activity with a "category" extra.
 * With extras it shows that category's pictures; depending on whether CategoryRegistry reports the
 * category's SKU unlocked, a tap opens the drawing screen or starts a purchase. The Market
 * instance is created in onCreate and receives lifecycle calls and activity results. Purchases end
 * in reloadPurchases followed by a restart or a jump to ColoringBookActivity, and recycleGrid
 * decides whether onDestroy detaches the picture grid's adapter.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.billing.BillingListener;
import app.billing.Market;
import app.billing.MarketDelegate;
import app.billing.MarketFactory;
import app.billing.MarketUtils;

import com.coloring.pages.christmas.its.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import units.ActivityTracker;
import units.AdManager;
import units.BillingHelper;
import units.CategoryAdapter;
import units.CategoryRegistry;
import units.ColoringSheet;
import units.InterstitialAdManager;
import units.OutlinedText;
import units.PictureAdapter;
import units.PurchaseItem;
import units.SecurePreferences;
import units.TitleBar;

public class ProjectListActivity extends Activity implements BillingListener {
	public Market market;

	private ArrayList<ColoringSheet> projects;
	private OutlinedText header;
	private String category;
	private RelativeLayout container;
	private ImageView headerImage;
	private ImageView backgroundImage;
	private Bitmap headerBitmap;
	
	private Bitmap extraBitmap;
	
	Context context;
	Dialog purchaseDialog;
	private Dialog dialog;

	//setting grid units
	private GridView categoryGrid;
	private CategoryAdapter categoryAdapter;
	
	private Bitmap background;

	/**
	 * Both flags come from the same CategoryRegistry.isUnlocked check on the category's SKU. In
	 * category-list mode categoryLocked stays true and categoryUnlocked stays null.
	 */
	private Boolean categoryLocked;
	
	private Boolean categoryUnlocked;
	private PictureAdapter pictureAdapter;
	private GridView pictureGrid;
	InterstitialAdManager interstitialAd;
	
	Bundle extras;

	com.google.android.gms.analytics.Tracker tracker;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		// Created before everything else in onCreate; onActivityResult writes the show-ads flag
		// into it after a successful request 1001 purchase.
		adsPreferences = new SecurePreferences(this, this.getString(R.string.secPreference), "SECURE_PREFS_KEY_PLACEHOLDER", true);
		
		super.onCreate(savedInstanceState);
	
		 tracker = ((ColoringBook)getApplication()).getTracker(TrackerId.APP_TRACKER);
		tracker.enableAdvertisingIdCollection(true);
		 tracker.setScreenName(ProjectListActivity.class.getName());
		 
		  tracker.send(
		            new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
		          .build());
		  
		  units.CategoryRegistry.setUpActivity(this);
		  
		  units.CategoryRegistry.loadCategories(this);
			units.CategoryRegistry.setUpScreen(this);


		extras = getIntent().getExtras();

		context = this;	
		market = MarketFactory.create(this);
		market.onStart();
		
		
		
		interstitialAd = new InterstitialAdManager(this, market);
		interstitialAd.load();
		
		setContentView(R.layout.project_list_activity);
		
		
		container = (RelativeLayout) findViewById(R.id.project_list_container);

		// Kept in a field so onDestroy can recycle it after detaching it from the container.
		background = units.BitmapLoader.decodeResource(this, R.drawable.project_list_bg, Bitmap.Config.ARGB_8888);
		BitmapDrawable bg = new BitmapDrawable(background);
		
		container.setBackgroundDrawable(bg);
		
		backgroundImage = (ImageView) findViewById(R.id.ivbg);
		if(backgroundImage != null) {
			backgroundImage.setVisibility(View.INVISIBLE);
		}
		
		categoryLocked = true;
		
		units.AdManager.showBanner(this, (LinearLayout)findViewById(R.id.AdContainer));
		
	    units.BillingHelper billing = new units.BillingHelper(this);
		
		// No extras means the activity was started without a category, so it shows the category
		// grid and returns before any picture lookup.
		if(extras == null) {
			//not opened any category - displaying categories
			headerImage = (ImageView) findViewById(R.id.iv1);
			header = new OutlinedText(this, getResources().getString(R.string.select_a_category));
			
			int orientation = getResources().getConfiguration().orientation;
			
			int headerTextSize = getResources().getDimensionPixelSize(R.dimen.headerTextSize);
			int headerWidth = getResources().getDimensionPixelSize(R.dimen.headerWidth);
			int headerStrokeSize = getResources().getDimensionPixelSize(R.dimen.headerStrokeSize);
			header.setTextSize(headerTextSize);
			header.setStroke(headerStrokeSize);
			header.setSize(headerWidth, 100);
			// The header text is rendered into a bitmap of headerWidth by 100 pixels, which
			// onDestroy later recycles.
			headerBitmap = header.getBitmap();
			headerImage.setImageBitmap(headerBitmap);
			
			// In landscape the header gets explicit margins from dimension resources, applied on a
			// copy of its existing layout params.
			if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(headerImage.getLayoutParams());
				int top = getResources().getDimensionPixelSize(R.dimen.headerTopMargin);
				int left = getResources().getDimensionPixelSize(R.dimen.headerLeftMargin);
				rlp.setMargins(left, top, 0, 0);
				headerImage.setLayoutParams(rlp);
			}
			categoryGrid = (GridView) findViewById(R.id.grid);
			
			categoryAdapter = new CategoryAdapter(this, CategoryRegistry.categories);
			
			categoryGrid.setAdapter(categoryAdapter);
			
			categoryGrid.setColumnWidth(Math.round(context.getResources().getDimensionPixelSize(R.dimen.category_item_width)));
		
			// The return here ends category mode; everything below assumes the extras are present.
			categoryGrid.setOnItemClickListener(new ProjectListItemClickListener(this, this));
			return;
		}

		category = extras.getString("category");

		// The category name maps to a PurchaseItem whose SKU drives every lock and ownership check
		// below.
		PurchaseItem item = billing.getItem(category);
		
		if(units.CategoryRegistry.isUnlocked(context, item.getSku())) {
			categoryLocked = false;
		}
		
		categoryUnlocked = false;
		if(units.CategoryRegistry.isUnlocked(context, item.getSku())) {
			categoryUnlocked = true;
		}

		if(categoryLocked) {			

			TextView infoTextView = (TextView) findViewById(R.id.info);

			String infoText = getResources().getString(R.string.category_is_locked);
			
			// Prices are looked up by SKU. Without a known price the sentence ends with just a
			// period, and the full-version part likewise ends with "^." alone.
			String categoryPrice = units.CategoryRegistry.prices.get(item.getSku());
			if(categoryPrice != null) {
				infoText += " - " + categoryPrice + ". ";
			}
			else infoText += ". ";
			
			infoText += getResources().getString(R.string.category_is_locked_2);
			
			infoText += " ^Google Play";
			
			String fullCategoriesPrice = units.CategoryRegistry.prices.get("itss.fingerpen.fullversion");
			
			if(fullCategoriesPrice != null) {
				infoText += " - " + fullCategoriesPrice + "^.";
			}
			else infoText += "^.";
			
			
			// The "^" marks bound the store-link text. For example, with "X^AB^." pos is 1 and
			// lastPosition is 4; after both marks are removed the string is "XAB.", and
			// substring(1, 3) gives "AB", because every character after the first mark moves one
			// place left.
			int pos = infoText.indexOf("^");
			int lastPosition = infoText.lastIndexOf("^");

			infoText = infoText.replace("^", "");
			try {
				// If the font fails to load, the error is ignored and the default typeface stays.
				Typeface tfRegularFont = Typeface.createFromAsset(getAssets(), "fonts/segoeprb.ttf");
				infoTextView.setTypeface(tfRegularFont);
			}catch(Exception e){
				
			}
			infoTextView.setVisibility(View.VISIBLE);
			infoTextView.setText(infoText);
			String format = "details?id=com.garvarel.pen.full";
			
			units.CategoryRegistry.addLink(infoTextView, infoText.substring(pos, lastPosition -1), units.CategoryRegistry.getStoreLink(this, format));
			
			infoTextView.setVisibility(View.GONE);
		}

	
		try {
			// Sheets are chosen by the unlocked and owned state. If getSheets throws, projects
			// stays null and that is what PictureAdapter receives.
			projects = units.CategoryRegistry.getSheets(category, units.CategoryRegistry.isUnlocked(context, item.getSku()), units.CategoryRegistry.isOwned(context, item.getSku()));
		    
		}catch(Exception e) {
		}

		int headerText;
		// category is null here only when the extras lacked a "category" entry.
		headerText = category == null ? R.string.select_a_category : R.string.select_a_picture;
		
		new TitleBar(this).setTitle(getString(headerText));

		pictureGrid = (GridView) findViewById(R.id.grid);
		
		pictureGrid.setColumnWidth(Math.round(context.getResources().getDimensionPixelSize(R.dimen.project_item_width)));
		
		pictureGrid = (GridView) findViewById(R.id.grid);
		
		pictureAdapter = new PictureAdapter(this, projects, category);
		
		pictureGrid.setAdapter(pictureAdapter);

		// Universal Image Loader pauses loading while the user drags the grid (true) but keeps
		// loading during flings (false).
		OnScrollListener listener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(pictureAdapter.getImageLoader(), true, false);
		
		pictureGrid.setOnScrollListener(listener);

		Log.d("CATEGORY", "name : " + category + " hash " + item.getHash());
		// Both flags come from one check, so ProjectItemClickListener is chosen exactly when the
		// SKU is unlocked; otherwise taps go to the purchase listener.
		if(categoryLocked == false && categoryUnlocked == true) {
			Log.d("LOCK", "categoryLocked false");
			pictureGrid.setOnItemClickListener(new ProjectItemClickListener(this));
		}else{
			pictureGrid.setOnItemClickListener(new ProjectPurchaseListener(this));
		}


	}
	
	/**
	 * Starts a fresh copy of this activity with the category name as a string extra and finishes
	 * this one; back in the new copy then returns to the category list through onBackPressed.
	 */
	void openCategory(Object categoryName) {
		
		
		Log.d("ProjectListActivity", "displaying category " + categoryName.toString());
		Intent i = new Intent(this, ProjectListActivity.class);
		i.putExtra("category", ""+categoryName);
		
		tracker.send(
	            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
	            .setCategory("Category List")
	            .setAction("Click")
	            .setLabel("Category: " + categoryName.toString())
	            .setValue(0)
	            .build());

		startActivity(i);
		this.finish();
	}
	
	/**
	 * Reads the category from extras, so it works only in picture mode, where extras is non-null;
	 * DrawingActivity receives the picture name, the category and the "from" marker.
	 */
	final void openPicture(Object pictureName) {
		Log.d("ProjectListActivity", "displaying picture " + pictureName.toString() + " to draw");
		
		tracker.send(
	            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
	            .setCategory("Project List")
	            .setAction("Click")
	            .setLabel("Project: " + pictureName.toString())
	            .setValue(0)
	            .build());
		// Cleared so that onDestroy leaves the picture grid's adapter attached when this screen is
		// left for drawing.
		recycleGrid = false;
		Intent i = new Intent(this, DrawingActivity.class);
		i.putExtra("name", ""+pictureName);
		i.putExtra("category", extras.getString("category"));
		i.putExtra("from", "ProjectListActivity");
		
		startActivity(i);
		this.finish();
	}
	@Override
	public void onStart() {
		super.onStart();
		
		market.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		ActivityTracker.onActivityResumed(this);

		market.onResume();

		int headerText;
		// The title is recomputed on every resume from category, matching the one set in onCreate.
		headerText = category == null ? R.string.select_a_category : R.string.select_a_picture;
		new TitleBar(this).setTitle(getString(headerText));
		
		AdManager.resume();
		AdManager.showBanner(this, (LinearLayout)findViewById(R.id.AdContainer));
		
		// A new interstitial load is requested on every resume, in addition to the one in
		// onCreate.
		interstitialAd.load();
	}
	
	private SecurePreferences adsPreferences;
	
	@Override
	public void onDestroy() {
		
		Log.d("ProjectListActivity", "onDestroy");
		// Images are detached from views before their bitmaps are recycled, so no view draws a
		// recycled bitmap.
		if(headerImage != null)
			headerImage.setImageBitmap(null);
		
		if(backgroundImage != null)
			backgroundImage.setImageBitmap(null);
		
		if(container != null) {
			container.setBackgroundResource(0);
		}

		if(background != null && !background.isRecycled()) {
			background.recycle();
		}
		background = null;
		
		if(headerBitmap != null && !headerBitmap.isRecycled()) 
			headerBitmap.recycle();
		headerBitmap = null;
		
		if(extraBitmap != null && !extraBitmap.isRecycled())
			extraBitmap.recycle();
		
		extraBitmap = null;
		
		// In category mode the adapter is marked released and detached. In picture mode the
		// adapter is detached only while recycleGrid is still true, and a NullPointerException
		// there is ignored.
		if(categoryAdapter != null)
			categoryAdapter.setReleased(true);
			
		if(categoryGrid != null) {
			categoryGrid.setAdapter(null);
			categoryGrid = null;
		}else{
			try {
				if(recycleGrid == true && pictureGrid != null) {
					pictureGrid.setAdapter(null);
					pictureGrid = null;
				}
			}catch(NullPointerException e) {
				
			}
		}
		if(purchaseDialog != null) purchaseDialog.dismiss();
		purchaseDialog = null;
		if(dialog != null) dialog.dismiss();
		dialog = null;
		
		AdManager.destroy();
		
		super.onDestroy();
		// The market is shut down last, after the activity's own teardown.
		market.onDestroy();
	}
	
	/**
	 * Starts true; openPicture and the purchase paths in onActivityResult and onBillingResult set
	 * it false before finishing.
	 */
	boolean recycleGrid = true;
	
	@Override	
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {	
		Log.d("ProjectListActivity", "onActivityResult2 " + requestCode + " " + resultCode);
		// Request code 9 carries a bought SKU under "itemId". On RESULT_OK it is normalized, saved
		// and purchases are reloaded, then this activity finishes and restarts with the same
		// intent so the grid is rebuilt with the category unlocked; other result codes only log.
		if(requestCode == 9) {
			if(resultCode == Activity.RESULT_OK) {
				
				BillingHelper billingHelper = new BillingHelper(context);

				String sku = data.getStringExtra("itemId");
				
				sku = MarketUtils.normalize(sku);
				
				billingHelper.savePurchase(sku);
				CategoryRegistry.reloadPurchases(context);
				
				recycleGrid = false;
				
				this.finish();
				startActivity(this.getIntent());
				
				Log.d("ProjectListActivity", "sku: " + sku);
				
			}
			Log.d("ProjectListActivity",  "onActivityResult " + resultCode);
		}
		// Request code 1001 follows the Play in-app billing result: RESPONSE_CODE 0 is success, 1
		// is a user cancel and 2 to 8 are errors, with the purchase JSON and its signature as
		// extras. A missing RESPONSE_CODE reads as 0.
		if(requestCode == 1001) { 
	        if (data != null) {
	        	
	        	Log.d("ProjectListActivity", "onActivityResult3 " + requestCode + " " + resultCode);
	        	
	            Integer responseCode = data.getIntExtra("RESPONSE_CODE", 0);
	
           
	            Log.d("google", "odpowiedz" + responseCode);  
	                   
	            String signatureData = data.getStringExtra("INAPP_DATA_SIGNATURE"); 
	            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	            Log.d("PURCHASE", "Activity result.");
	            
	            // Purchase was a success.
	            if (resultCode == RESULT_OK && responseCode == 0 && purchaseData != null & signatureData != null) {
	               // Whatever productId was bought, success switches ads off, reloads purchases
	               // and goes to ColoringBookActivity; malformed JSON is logged and nothing else
	               // changes.
	               try {
	                  JSONObject purchase = new JSONObject(purchaseData);
	                  String sku = purchase.getString("productId");
	
	                  Log.d("PURCHASE", "You have bought the " + sku + ". Excellent choice, adventurer!. Data signature: " + signatureData  + " purchase data: " + purchaseData );
	                  
	                  adsPreferences.putBoolean(R.string.coloringbook_key_show_ads, false);
	                  
	                  Intent i = new Intent(this, ColoringBookActivity.class);
	                  
	                  CategoryRegistry.reloadPurchases(context);
	                  
	                  recycleGrid = false;
	                  
	                  tracker.send(
	          	            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
	          	            .setCategory("Google Play")
	          	            .setAction("Purchase success")
	          	            .setLabel("no ads")
	          	            .setValue(0)
	          	            .build());
	                  
	                  this.finish();
	                  
	                  startActivity(i);
	                 
	               }
	               
	               catch (JSONException e) {
	                  Log.d("PURCHASE", "Failed to parse purchase data.");
	                  e.printStackTrace();
	               }
	            } else if (responseCode == 1 && resultCode==RESULT_CANCELED ) {
	            	// Cancels and errors only log and send an analytics event labelled with the
	            	// current category, which is null in category mode.
	            	Log.d("ProjectListActivity", "onActivityResult cancel" + responseCode);
	            	
	            	tracker.send(
		            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
		            .setCategory("Google Play")
		            .setAction("Purchase cancel")
		            .setLabel(category)
		            .setValue(0)
		            .build());
	              
	            }else if (responseCode ==  2 || responseCode ==  3 ||responseCode ==  4 || responseCode ==  5 || responseCode ==  6 || responseCode ==  7 || responseCode ==  8) {
	             
		            Log.d("ProjectListActivity ", " payment error"+ responseCode);
		            
		        	tracker.send(
			            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
			            .setCategory("Google Play")
			            .setAction("Purchase fail")
			            .setLabel(category)
			            .setValue(0)
			            .build());
	                      
	            }

	        } else {
	           Log.d("PURCHASE", "Error buying.");
	        }
	    }
	 
	    // Every result, including the ones handled above, is also passed to the market.
	    market.onActivityResult(requestCode, resultCode, data);

	}	
	

	public void startPurchase(String productId) {
		
		// The buy is started first; the analytics start event is sent only when
		// MarketDelegate.defaultCode is 1.
		market.buy(productId);
		
		if(MarketDelegate.defaultCode == 1)
		tracker.send(
	            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
	            .setCategory("Google Play")
	            .setAction("Purchase start")
	            .setLabel(category)
	            .setValue(0)
	            .build());
	}
	
	@Override
	public void onBackPressed() {
		
		// From a category's pictures, back opens a fresh category list; from the category list it
		// goes to ColoringBookActivity.
		if(extras != null) {
			startActivity(new Intent(this, ProjectListActivity.class));
			this.finish();
			return;
		}
		
		startActivity(new Intent(this, ColoringBookActivity.class));
		this.finish();
	}
	@Override
	public void onStop() {
		super.onStop();
		market.onStop();
	}

	@Override
	public void onPause() {
		
		AdManager.pause();
		
	    super.onPause();

		ActivityTracker.onActivityPaused(this);
	}	
	
	public void showPurchaseDialog() {

		purchaseDialog = new LockPurchaseDialog(this, this);
		purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is always built but shown only while the activity is not finishing, since
		// showing a dialog on a finishing activity's window can fail.
		if(!isFinishing()) {
			purchaseDialog.show();
		}
	}

	@Override
	public void onBillingResult(int result) {
		// 100 is treated as a completed purchase: navigation to ColoringBookActivity, then
		// purchases are reloaded. 101 shows a failure toast, and other codes are ignored.
		if(result == 100 ) {
			recycleGrid = false;
			Log.d("ProjectListActivity", "buy result");
			Intent i = new Intent(this, ColoringBookActivity.class);
	       
			this.finish();
			startActivity(i);
			
			CategoryRegistry.reloadPurchases(context);
		}else if(result == 101) {
			

			Toast.makeText(context, context.getResources().getString(R.string.cPURCHASE_FAILED), Toast.LENGTH_SHORT).show();
			
		}
	}
}
