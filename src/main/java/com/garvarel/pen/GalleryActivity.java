/*
 * Shows the user's saved drawings as a grid. The files come from a "FingerPenChristmas" folder on
 * external storage, or under the app's files directory when storage is not mounted. loadImageList
 * fills imagePaths, a GalleryAdapter is built over that list, and the grid's click listeners call
 * back into showImage, showImageActionDialog and showDeleteDialog. The index of the image open in
 * the full-screen viewer is kept in position, saved with the instance state and reopened after
 * recreation. Deleting a file reloads the list and swaps in a fresh adapter, because each load
 * replaces imagePaths with a new list object.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.coloring.pages.christmas.its.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GalleryActivity extends Activity {
	
	/**
	 * Static so that getFirstVisiblePosition and getLastVisiblePosition can be called without an
	 * instance; it holds the grid of the most recently created gallery.
	 */
	private static GridView gridView;
	
	Context context;
	boolean pictureDeleted = false;
	private Bitmap background;
	private RelativeLayout container;
	
	/**
	 * Absolute paths of the listed images. Every loadImageList call replaces this with a new list,
	 * so an adapter built earlier keeps pointing at the old one.
	 */
	private ArrayList<String> imagePaths;
	private units.GalleryAdapter adapter;
	private SharedPreferences prefs;
	
	View selectedView;

	private boolean pendingPublish = false;
	private static final List<String> publishPermissions = Arrays.asList("publish_actions");
	/**
	 * Index into imagePaths of the image shown full screen, or -1 when none; showImage does
	 * nothing for negative values.
	 */
	int position = -1;
	
	Dialog actionDialog;
	Dialog deleteDialog;
	units.FullScreenImageDialog fullScreenDialog;
	
	boolean destroyed = false;
	LinearLayout adContainer;
	private com.google.android.gms.analytics.Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		tracker = ((ColoringBook)getApplication()).getTracker(TrackerId.APP_TRACKER);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableExceptionReporting(true);
		tracker.setScreenName(GalleryActivity.class.getName());

		tracker.send(
		            new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder()
		          .build());
		
		units.CategoryRegistry.setUpActivity(this);
		context = this;

		units.CategoryRegistry.setUpScreen(this);
		
		setContentView(R.layout.gallery_activity);
		
		container = (RelativeLayout) findViewById(R.id.my_gallery_container);

		// The decoded bitmap is kept in a field so onDestroy can recycle it once the container no
		// longer draws it.
		background = units.BitmapLoader.decodeResource(this, R.drawable.project_list_bg, Bitmap.Config.ARGB_8888);

		BitmapDrawable bg = new BitmapDrawable(background);
		
		container.setBackgroundDrawable(bg);
		
		units.GallerySetup gallerySetup = new units.GallerySetup(this);
		gallerySetup.apply();

		imagePaths = new ArrayList<String>();

		gridView = (GridView) findViewById(R.id.grid);
		
		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		
		//getting directories with images
		try {
			// Failures while listing are only printed. loadImageList assigns a new list before it
			// can fail, so imagePaths is at least empty here and the adapter below is never given
			// null.
			loadImageList();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		adapter = new units.GalleryAdapter(this, imagePaths);
		
		if(prefs.getInt("swdp", 320) > 320 && prefs.getInt("swdp", 320) <= 620) {
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				gridView.setColumnWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics())));
			}else {
				gridView.setColumnWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, getResources().getDisplayMetrics())));
			}
		}
		
		gridView.setColumnWidth(Math.round(getResources().getDimensionPixelSize(R.dimen.gallery_item_width)));
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new GalleryItemClickListener(this));
		gridView.setOnItemLongClickListener(new GalleryItemLongClickListener(this));

		adContainer = (LinearLayout)  this.findViewById(R.id.AdContainer);
		units.AdManager.showBanner(this, adContainer);
		
		// On recreation the saved index reopens the full-screen viewer; a saved -1 is ignored by
		// showImage.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
			showImage(position);
		}
	}
	
	/**
	 * Lets other classes update the remembered index that onSaveInstanceState stores; a negative
	 * value keeps a recreated activity from reopening the viewer.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	void showImage(int position) {
		
		// Only non-negative indices open the viewer. The index is looked up in the list freshly
		// loaded from disk, so it refers to whatever file now sits at that place in the listing.
		if(position >= 0) {
			File f = new File(imagePaths.get(position));
			String name = f.getName();
			
			tracker.send(
		            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
		            .setCategory("Gallery List")
		            .setAction("click")
		            .setLabel("Image")
		            .setValue(0)
		            .build());

			fullScreenDialog = new units.FullScreenImageDialog(context, R.style.full_screen_dialog, imagePaths, position);			
			
			fullScreenDialog.setOnDismissListener(new GalleryDismissListener(this));
			// Stored before show so that a rotation while the dialog is open saves this index.
			this.position = position;
			fullScreenDialog.show();
		}
	}


	/**
	 * Rebuilds imagePaths from the drawing folder, keeping only names that split into exactly
	 * three parts on "-". For example, "tree-12-3.png" gives three parts and is kept,
	 * "tree-12.png" gives two and is skipped, and "tree-12-" also gives two because String.split
	 * drops trailing empty parts. The order is whatever File.listFiles returns.
	 */
	private void loadImageList() throws XmlPullParserException {
		imagePaths = new ArrayList<String>();
		String dirname = "";
		// External storage is used only while it is mounted; otherwise the folder is looked up
		// under getFilesDir.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dirname = android.os.Environment.getExternalStorageDirectory().toString();
		}else {
			File filesDir = context.getFilesDir();
			dirname = dirname+""+filesDir;
		}

		dirname = dirname + "/FingerPenChristmas/";

		File dir = new File(dirname);
		// If the folder is missing, listFiles returns null, and if it is empty the array has no
		// element 0. Either way the log line below throws, the callers catch it, and imagePaths
		// stays the empty list assigned above.
		File[] allFiles = dir.listFiles();
		
		Log.d("LIST", allFiles[0].toString());
		for (int i = 0; i < allFiles.length; i++) {
			
			String[] splitTable = allFiles[i].getName().split("-");
			if(splitTable.length == 3) {
				imagePaths.add(allFiles[i].toString());
			}
		
		}
	}

	/**
	 * Returns 0 when no gallery has created the grid yet.
	 */
	public static int getFirstVisiblePosition() {
		if(gridView != null) {
			return gridView.getFirstVisiblePosition();
		}else {
			return 0;
		}
	}
	public static int getLastVisiblePosition() {
		if(gridView != null) {
			return gridView.getLastVisiblePosition();
		}else {
			return 0;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		units.AdManager.resume();

		// The container is looked up again on every resume and the banner is requested after
		// AdManager.resume.
		adContainer = (LinearLayout)  this.findViewById(R.id.AdContainer);

		units.AdManager.showBanner(this, adContainer);
		units.ActivityTracker.onActivityResumed(this);
	}
	
	@Override
	public void onPause() {

		units.AdManager.pause();
		super.onPause();
		
		// The adapter is released on every pause while the grid keeps it attached; only onCreate
		// and refreshList build a new one.
		adapter.release();
		units.ActivityTracker.onActivityPaused(this);
	}
	
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		
		Log.d("GalleryActivity", "onDestroy");
		
		// Marks the activity as destroyed before its views and dialogs are torn down.
		destroyed = true;
		
		// The background is detached from the container before the bitmap is recycled, so the view
		// never draws a recycled bitmap.
		if(container != null) {
			container.setBackgroundResource(0);
		}

		if(background != null && !background.isRecycled()) {
			background.recycle();
		}
		background = null;
		
		// Each open dialog is dismissed so none stays attached to the finished activity's window.
		if(actionDialog != null) actionDialog.dismiss();
		if(deleteDialog != null) deleteDialog.dismiss();
		deleteDialog = null;
		if(fullScreenDialog != null) fullScreenDialog.dismiss();
		fullScreenDialog = null;
		units.AdManager.destroy();
		super.onDestroy();
	}
	
	@Override
	  public void onStart() {
	    super.onStart();
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	  }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putBoolean("pendingPublishReauthorization", pendingPublish);
	    // The viewer index is the value onCreate reads back; the publish flag is written under its
	    // own key but not read in this class.
	    outState.putInt("position", position);
	}	
	
	@Override
	public void onBackPressed() {
		// Back always opens ColoringBookActivity explicitly and finishes this one, instead of
		// returning to whatever is below it on the back stack.
		startActivity(new Intent(this, ColoringBookActivity.class));
		this.finish();
	}

//ACTIONS ON PICTURE//////////////////////////////////////////////////////////////////////
	void shareImage(String imgPath) {
		
		tracker.send(
	            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
	            .setCategory("UX")
	            .setAction("click")
	            .setLabel("Share_button")
	            .setValue(0)
	            .build());

		Uri uri = Uri.fromFile(new File(imgPath));
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
		// Called before startActivity, so ActivityTracker learns of the external launch before
		// this activity's onPause reports it.
		units.ActivityTracker.onExternalActivityStarted();
		startActivity(Intent.createChooser(shareIntent, "Share via"));
	}
	
	void deleteImage(String imgPath) {
		
		File f = new File(imgPath);
		// The list is rebuilt from the folder afterwards, so the grid shows whatever files remain.
		f.delete();
		
		tracker.send(
	            new com.google.android.gms.analytics.HitBuilders.EventBuilder()
	            .setCategory("UX")
	            .setAction("click")
	            .setLabel("delete picture: " + f.getName())
	            .setValue(0)
	            .build());

		try {
			loadImageList();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		pictureDeleted = true;
		
		refreshList();
	}
	
	public void refreshList() {
		
		try {
			loadImageList();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A new adapter is needed because loadImageList replaced imagePaths with a list object the
		// old adapter does not see; invalidateViews then redraws the visible cells.
		adapter = new units.GalleryAdapter(this, imagePaths);
		gridView.setAdapter(adapter);
		gridView.invalidateViews();
	}

//DIALOGS///////////////////////////////////////////////////////////////////	
	public void showDeleteDialog(String fileName, Dialog adDialog) {
		
		Log.d("TAG IN DELETE", fileName);
		// The delete dialog receives the activity, the context, the ad dialog passed in and the
		// name of the file it concerns.
		deleteDialog = new DeleteImageDialog(this, context, adDialog, fileName);
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		deleteDialog.show();
	}	
	
	public void showImageActionDialog(View view) {
		
		// The tapped view is kept in selectedView before the action dialog opens, so it stays
		// reachable while the dialog is shown.
		selectedView = view;
		Log.d("VIEW TAG", ""+selectedView.getTag());
		actionDialog = new SaveImageDialog(this, this);
		actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		actionDialog.show();
		
	}	
}
