package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.coloring.pages.christmas.its.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import units.AdManager;
import units.CategoryRegistry;
import units.ColorHelper;
import units.ColoringSheet;
import units.FullScreenDialog;
import units.PathGroup;
import units.SlideProgressDialog;

/**
 * Activity handling coloring the images.
 * It can be created to edit specific project or when user wants to modify image he brought from outside the application.
 * 
 */
public class DrawingActivity extends Activity implements View.OnTouchListener
{
	/* Bitmaps used for drawing */
	/** Zoomed part of the scaled bitmap. */
	private Bitmap zoomedBitmap;
	/** Project's picture loaded from the assets. */
	Bitmap pageBitmap;
	/** Used as a cache. */
	private Bitmap cacheBitmap;
	/** Bitmap loaded from storage for editing. */
	private Bitmap editBitmap;
	/** Bitmap used as background of the drawing view. */
	private Bitmap backgroundBitmap;
	/** Scaled project bitmap used for zooming. */
	Bitmap scaledBitmap;
	
	/* Path and paint managing drawn path */
	/** Path currently being drawn. */
	private Path currentPath;
	/** Currently used paint. */
	Paint paint;
	/** Used to draw on cached bitmap. */
	private Paint cachePaint;
	
	/** Main layout of the activity. */
	private RelativeLayout canvasLayout;
	/** Surface onto which user is drawing. */
	DrawingSurface drawingSurface;
	
	/** Button for saving coloring project. */
	public Button saveButton;
	/** Button for zooming to fill pixels precisely. */
	public Button zoomButton;
	/** Button for cancelling the last fill operation. */
	public Button undoButton;
	
	/** Progress dialog. */	
	public SlideProgressDialog progressDialog;
	
	/** Project currently loaded. */
	ColoringSheet project;
	
	/** Whether touched points are hit tested against the interactive parts. */
	private Boolean pointsEnabled;
	
	/** Context. */
	Context context = this;

	/** Activity helper. */
	private units.ActivityHelper activityHelper;
		
	/** Pencil button. */
	ImageButton pencilButton;
	/** Eraser button. */
	ImageButton rubberButton;
	/** Painting tool button. */
	ImageButton tubeButton;
	/** Color drop button. */
	ImageButton dropButton;
	
	/** Toolbar buttons. */
	private ArrayList <ImageButton> toolButtons;

	/** Five predefined palette colors. */	
	String[] paletteColors;
	/** Index pointing on of the palete colors. */
	int paletteIndex;
	
	/** Color picked by the user. */
	private String selectedColor;
	/** Color actually used to draw (for instance rainbow). */
	String currentColor;
	/** Color which was used before rainbow because there is a rainbow brush. */
	String previousColor;
	
	/** Indicates whether user selected some color. */
	boolean colorChosen = false;
	boolean finished = false;	
	/**
	 * Last point in unzoomed surface coordinates. It is the control point for smoothing and the
	 * start of each rainbow segment.
	 */
	private float lastX = 0;
	private float lastY = 0;
	/** Set when the activity is finishing. */
	boolean finishing = false;
	/** Back presses are ignored while this is true, until ScaleDrawingThread has shown the page. */
	boolean backDisabled = true;
	/** Bitmap width used during loading project. */
	int bitmapWidth;
	/** Bitmap height used during loading project. */
	int bitmapHeight;
	float pageScale;
	/** Reused buffer for the zoom matrix's values. */
	private float matrixValues[] = new float[9];
	private long lastHitTime;
	Dialog dialog;
	com.google.android.gms.analytics.Tracker tracker;
	
	/** Thread which changes bitmap size. */
	private Thread scaleMapThread = null;
	
	/** Used to produce rainbow colors in a sinusoidal pattern. */
	private int touchCount = 0;
	/** Indicates current operation mode. */
	int toolMode = 1;
	/** Set by default to draw. */
	int defaultToolMode = 1;
	/** Hexadecimal color representation used to draw. */
	private String strokeColor;

	String category;
	private MediaPlayer player;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        Log.d("DrawingActivity", "onCreate");
		activityHelper = new units.ActivityHelper(this);
		
		tracker = ((ColoringBook)getApplication()).getTracker(TrackerId.APP_TRACKER);
		tracker.setScreenName(DrawingActivity.class.getName());
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableExceptionReporting(true);
		tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
		
		units.CategoryRegistry.setUpActivity(this);
		units.CategoryRegistry.setUpScreen(this);
		units.AdHelper.init(this);

		super.onCreate(savedInstanceState);

		units.CategoryRegistry.loadCategories(this);
		units.ActivityTracker.reset();
		if (units.MusicTracks.getTrackIds().length > 0)
		{
			units.ActivityTracker.play(units.MusicTracks.getTrackIds()[new Random().nextInt(units.MusicTracks.getTrackIds().length - 1)]);
		}				
		cacheBitmap = null;

		Bundle b = getIntent().getExtras();
		if (savedInstanceState != null)
		{
			// The bitmap saved under "CacheBitmap" by onSaveInstanceState; it is later handed to
			// the surface as the bitmap to edit.
			cacheBitmap = savedInstanceState.getParcelable("CacheBitmap");
		}
        lastHitTime = 0;
        
        // The extras bundle must be present; "category" and "name" select the sheet. An unknown
        // sheet falls back to an empty ColoringSheet.
        ColoringSheet tmpProject = units.CategoryRegistry.findSheet(b.getString("category"), b.getString("name"));
        if (tmpProject == null)	Log.d("DrawingActivity", "tmpProject is null");
        else Log.d("DrawingActivity", "tmpProject: " + tmpProject.getName());
		if (tmpProject != null) project = new ColoringSheet(tmpProject);
		else project = new ColoringSheet();
		//load the bitmap to edit when a photo name is given
		String bmpName = b.getString("photo");
		if (bmpName != null)
		{
			String externalStorage;
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
			   // We can read and write the media
				externalStorage = Environment.getExternalStorageDirectory().toString();
			}
			else 
			{
			   // Load another directory, probably local memory
				externalStorage = context.getFilesDir().toString();
			}
			
			File f = null;
			try {
				// Photos are read from "FingerPenChristmas" under external storage when it is
				// mounted, otherwise under the app's files directory.
				f = new File(externalStorage + "/FingerPenChristmas/" + bmpName);
			} catch (Exception e1) { e1.printStackTrace(); }
			BufferedInputStream buf = null;
			try {
				buf = new BufferedInputStream(new FileInputStream(f));
			} catch (FileNotFoundException e) { e.printStackTrace(); }

			editBitmap = units.BitmapLoader.decodeStream(context, buf);
			if (buf != null) try { buf.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		else editBitmap = null;	//otherwise there is no saved bitmap
		
		//1 - portrait, 0 - landscape
		boolean show_ad = false;
		// Orientation passed to the ad check, 1 portrait and 0 landscape. A square image counts as
		// landscape. The edited photo takes precedence, then the restored bitmap, then the
		// project. A project orientation other than 0 or 1 leaves show_ad false.
		if (editBitmap!= null)
		{
			if (editBitmap.getWidth() < editBitmap.getHeight())
				show_ad = units.AdHelper.canShowAd(this, 1);
			else
				show_ad = units.AdHelper.canShowAd(this, 0);
		}
		else if (cacheBitmap != null)
		{
			if (cacheBitmap.getWidth() < cacheBitmap.getHeight())
				show_ad = units.AdHelper.canShowAd(this, 1);
			else
				show_ad = units.AdHelper.canShowAd(this, 0);
		}
		else if (project.getOrientation() == 1)
			show_ad = units.AdHelper.canShowAd(this, 1);
		else if (project.getOrientation() == 0)
			show_ad = units.AdHelper.canShowAd(this, 0);

		if (show_ad)
		{
			// Returning here leaves the layout, paint, buttons and drawing surface unset. For that
			// reason onResume, onPause and onDestroy check drawingSurface and progressDialog for
			// null.
			return;
		}

		category = b.getString("category");
		//volume buttons control the music stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AssetManager am = getAssets();
		
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		// The unlock flag key is category and name joined with no separator.
		if (units.CategoryRegistry.unlockedLevel >= project.getUnlockLevel())
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(project.getCategory() + project.getName(), true);
			editor.commit();
		}

		// The asset folder comes from the "category" extra, not from the project's own category.
		String picName = "projects/" + category + "/" + project.getFileName();
		Log.d("DrawingActivity", "opening file " + picName + " from assets");
		InputStream istr = null;
		try {
			istr = am.open(picName);
		} catch (IOException e1) { e1.printStackTrace(); }

		pageBitmap = units.BitmapLoader.decodeStream(context, istr, Bitmap.Config.ARGB_8888);
		if (istr != null) try { istr.close(); } catch (IOException e1) { e1.printStackTrace(); }
		bitmapWidth = pageBitmap.getWidth();
		bitmapHeight = pageBitmap.getHeight();
		Log.e("TAG", "" + bitmapWidth);
		// Create a custom progress dialog
		progressDialog = new SlideProgressDialog(context, R.style.DialogSlideAnim);
		
		setContentView(R.layout.drawing_activity_new);
		//set containing layout
		canvasLayout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
		canvasLayout.invalidate();
		
		//set background
		backgroundBitmap = units.BitmapLoader.decodeResource(this, R.drawable.drawing_activity_bg, Bitmap.Config.RGB_565);
		BitmapDrawable background = new BitmapDrawable(context.getResources(), backgroundBitmap);
		//setBackground is available from API 16
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			canvasLayout.setBackground(background);
		} else {
			canvasLayout.setBackgroundDrawable(background);
		}
		
		//initialize buttons
		saveButton = (Button)findViewById(R.id.saveButton);
		zoomButton = (Button)findViewById(R.id.zoomButton);
		undoButton = (Button)findViewById(R.id.undoButton);
		
		//Set custom font from fonts file
		try{
			saveButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/comic.ttf"));
		}catch (Exception e){
			e.printStackTrace();
		}
		
		//initialize listeners
		saveButton.setOnClickListener(new SaveImageListener(this));
		zoomButton.setOnClickListener(new ZoomClickListener(this));
		undoButton.setOnClickListener(new UndoClickListener(this));
		// Undo stays disabled until the first completed stroke or fill.
		undoButton.setEnabled(false);
		
		//get drawing surface and set its properties
		drawingSurface = (DrawingSurface)findViewById(R.id.surfaceView);
		if (ColorHelper.useProjectMode)
		{
			drawingSurface.setProject(project);
		}
		if (editBitmap != null)
		{
			drawingSurface.loadBitmap(editBitmap, bmpName);
		}
		if (cacheBitmap != null)
		{
			drawingSurface.setBitmapToEdit(cacheBitmap);
		}
		drawingSurface.setCategory(project.getCategory());
		drawingSurface.setName(project.getName());
		drawingSurface.setZOrderOnTop(true);
		drawingSurface.activity = this;
		
		// Retrieve screen resolution & calculate view dimensions
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size must be stored before initPaint runs, since initPaint divides by the longer
		// side to scale the stroke width.
		CategoryRegistry.screenWidthPx = metrics.widthPixels;
		CategoryRegistry.screenHeightPx = metrics.heightPixels;
		// dp = px / density, e.g. 1920 px at density 3.0 gives 640 dp.
		CategoryRegistry.screenWidthDp = Math.round(CategoryRegistry.screenWidthPx/getResources().getDisplayMetrics().density);
		CategoryRegistry.screenHeightDp = Math.round(CategoryRegistry.screenHeightPx/getResources().getDisplayMetrics().density);
		
		// Set custom drawing surface dimensions
		if (getResources().getDimensionPixelSize(R.dimen.surface_width)>getResources().getDimensionPixelSize(R.dimen.surface_height))
		{
			int height = Math.round(0.9f * Math.min(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx));
			int margin = Math.round(0.0875f * Math.min(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx));
			int ad_margin = AdManager.getHeight(this);

			// When the advertisement is higher than the margin and overlaps the surface,
			// shrink the surface.
			if (ad_margin > margin &&
					units.AdManager.isOverlapping())
			{
				// When the ad is taller than the margin, the surface moves down to the ad's height
				// and loses the excess height, so its bottom edge stays put. A 150 px ad on
				// 1920x1080 gives a top of 150 and a height of 917.
				height -= (ad_margin - margin);
			}
			else {
				ad_margin = margin;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(0.704f * Math.max(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx)), height);
			params.setMargins(Math.round(0.017f * Math.max(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx)), ad_margin, 0, 0);
			drawingSurface.setLayoutParams(params);
		}
		else
		{
			// Tall layout: the height is 67.1% of the long side and the margin 7.31%. On 1920x1080
			// that gives a height of 1288, a margin of 140, a width of 1026 and a left margin of
			// 23.
			int height = Math.round(0.671f * Math.max(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx));
			int margin = Math.round(0.0731f * Math.max(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx));
			int ad_margin = AdManager.getHeight(this);

			// When the advertisement is higher than the margin and overlaps the surface,
			// shrink the surface.
			if (ad_margin > margin &&
					units.AdManager.isOverlapping())
			{
				height -= (ad_margin - margin);
			}
			else {
				ad_margin = margin;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Math.round(0.95f * Math.min(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx)), height);
			params.setMargins(Math.round(0.02125f * Math.min(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx)), ad_margin, 0, 0);
			drawingSurface.setLayoutParams(params);
		}
		
		initPaint();
		//add drawing listener
		drawingSurface.setOnTouchListener(this);
		
		ArrayList <String> parsedColors = project.getColors();
		// Without project colors the paint starts red. changeColor below replaces this color
		// unless the remembered color is "rainbow".
		if (parsedColors.size() == 0)
		{
			paint.setColor(Color.RED);
		}
		else
		{
			paint.setColor(Color.parseColor(ColorHelper.normalize(parsedColors.get(0))));
		}
		
		drawingSurface.setPaint(paint);
		drawingSurface.setCachePaint(cachePaint);
		//prepare layout inflater for random colors
		LayoutInflater inf = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout linear = (RelativeLayout)findViewById(R.id.colorButtonsContainerx);
		toolButtons = new ArrayList <ImageButton>();
		//Colors to use in palete
		paletteColors = new String[5];
		paletteColors[0] = "d71921";
		paletteColors[1] = "ffda00";
		paletteColors[2] = "00aeef";
		paletteColors[3] = "702c91";
		paletteColors[4] = "5dbb47";
		Random rand = new Random();
		// nextInt(5) yields 0 to 4, one index per palette color.
		paletteIndex = rand.nextInt(5);
		if (paletteIndex>4) paletteIndex = 4;
		
		pencilButton = (ImageButton) findViewById(R.id.buttonPencil);
		rubberButton = (ImageButton) findViewById(R.id.buttonRubber);
		ImageButton paletteButton = (ImageButton) findViewById(R.id.buttonPalete);
		tubeButton = (ImageButton) findViewById(R.id.buttonTube);
		dropButton = (ImageButton) findViewById(R.id.buttonDrop);
		//set listeners
		pencilButton.setOnClickListener(new PencilClickListener(this));
		rubberButton.setOnClickListener(new RubberClickListener(this));
		tubeButton.setOnClickListener(new TubeClickListener(this));
		dropButton.setOnClickListener(new DropClickListener(this));
		paletteButton.setOnClickListener(new PaletteClickListener(this));
		//if user closed the app without choosing color then a flag is set to null
		if (prefs.getString("lastColor", "null").equals("null"))
		{
			changeColor("#" + paletteColors[paletteIndex]);
			Log.d("DrawingActivity", " normalny warunek");
		}
		else
		{
			// A remembered color counts as chosen, so leaving later brings up the result dialog.
			changeColor(prefs.getString("lastColor", "null"));//preview of the last selected color
			colorChosen = true;
		}
		scaleMapThread = new ScaleDrawingThread(this, "scale Map");
		scaleMapThread.start();
		
		pointsEnabled = CategoryRegistry.pointsEnabledFor(context);
		//show tips not to click on the drawing
		if (CategoryRegistry.shouldShowTips())
		{
			FullScreenDialog fsd = new FullScreenDialog(this,R.style.full_screen_dialog, getWindowManager());
			if(!isFinishing()){
			    //show dialog 
				  fsd.show();
				}
		    // Tips are shown once. Otherwise the save button stays hidden until the first touch
		    // makes it visible.
		    units.CategoryRegistry.setFlag("showTips", false);
		}
		else
		{
			saveButton.setVisibility(View.INVISIBLE);//hide save button
		}
		// An idle player exists from the start so hitTest can query isPlaying before any sound has
		// played.
		player = new MediaPlayer();
		units.AdManager.showBanner(this, (LinearLayout)findViewById(R.id.AdContainer));
	}
	
	/**
	 * Changes color depending on palete or color button press.
	 * @param selectedColor - the new color as hex string.
	 */
	public void changeColor(String selectedColor)
	{
		Log.d("DrawingActivity", "changing color to " + selectedColor);
		this.selectedColor = selectedColor;
		//set last selected color in preferences for future use
		SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lastColor", selectedColor);
        editor.commit();
		//if rainbow mode is chosen
		if ("rainbow".equals(selectedColor))
		{
			// Zoom selection is kept so a pending zoom is not cancelled by picking rainbow.
			if (toolMode != 3) toolMode = 2;//rainbow mode
			//if your first pick was not ranibow
			if (!selectedColor.equals(currentColor))
			{
				//if previously selected color was null it means that the color is not set 
				if (currentColor == null)
				{
					changeColor("#00aeef");
					return;
				}
				else previousColor = currentColor;
			}
			currentColor = selectedColor;
			// The drawable name is derived from the color, e.g. "#d71921" becomes "pencil_d71921"
			// and "rainbow" becomes "pencil_rainbow".
			pencilButton.setImageResource(context.getResources().getIdentifier("pencil_" + currentColor.replace("#", ""), "drawable", context.getPackageName()));
			pencilButton.setBackgroundResource(R.drawable.pencil_bg);
			dropButton.setBackgroundResource(R.color.Transparent);
			tubeButton.setBackgroundResource(R.color.Transparent);
			rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);
		}
		else
		{
			//if swithing from eraser to regular paint it is needed to get rid of eraser;
			//eraser and rainbow mode are the only active modes different than normal painting mode
			if (toolMode == 1 || toolMode == 2)
			{
				pencilButton.setBackgroundResource(R.drawable.pencil_bg);
				rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);
				toolMode = 1;//switch back to drawing
			}
			// Color.parseColor throws IllegalArgumentException unless the string is "#RRGGBB" or
			// "#AARRGGBB".
			paint.setColor(Color.parseColor(selectedColor));
			//if rainbow mode was previously on pencil should be green if user selected green etc
			currentColor = selectedColor;
			previousColor = selectedColor;
			pencilButton.setImageResource(context.getResources().getIdentifier("pencil_" + currentColor.replace("#", ""), "drawable", context.getPackageName()));
			dropButton.setImageResource(context.getResources().getIdentifier("drop_" + previousColor.replace("#", ""), "drawable", context.getPackageName()));
			drawingSurface.setColor(currentColor);
		}
		
	}
	
	/**
	 * Default resume functionality + restarting adds.
	 */
	@Override
	public void onResume()
	{
        Log.d("DrawingActivity", "onResume");
		super.onResume();
		units.AdManager.resume();
		units.AdManager.showBanner(this, (LinearLayout)findViewById(R.id.AdContainer));

		if (drawingSurface != null)
		{
			drawingSurface.resume();
		}
		if (units.MusicTracks.getTrackIds().length > 0)
		{
			units.ActivityTracker.onActivityResumed(this);
		}					
	}
	
	/**
	 * Default pause functionality + pausing adds.
	 */
	@Override
	public void onPause()
	{
        Log.d("DrawingActivity", "onPause");
		if (isFinishing()) finishing = true;
		if (drawingSurface != null)
		{
			drawingSurface.pause();
		}
		units.AdManager.pause();
		units.ActivityTracker.onActivityPaused(this);
		super.onPause();		
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
		Log.d("DrawingActivity", "onSaveInstanceState");
    	if (cacheBitmap != null && !cacheBitmap.isRecycled())
    	{
    		Log.d("DrawingActivity", "saving cacheBitmap");
            savedInstanceState.putParcelable("CacheBitmap",cacheBitmap);
    	}
    	if (drawingSurface != null && 
    			drawingSurface.tempBmp != null &&
    			!drawingSurface.tempBmp.isRecycled())
    	{
    		Log.d("DrawingActivity", "saving tempBmp");
            // Both bitmaps use the same key, so when both exist the surface's tempBmp replaces
            // cacheBitmap in the saved state.
            savedInstanceState.putParcelable("CacheBitmap",drawingSurface.tempBmp);    	
    	}
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

	@Override
	public void onDestroy()
	{
        Log.d("DrawingActivity", "onDestroy");
        if (progressDialog != null)
        {
        	progressDialog.release();
        }
		scaleMapThread = null;
		if (player != null) player.release();
		if(drawingSurface!=null)
		{
	        Log.d("DrawingActivity", "Surface destroy");

	        drawingSurface.destroy();
		}
		if (pageBitmap != null && !pageBitmap.isRecycled())
		{
			pageBitmap.recycle();
		}
		pageBitmap = null;
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            Log.d("DrawingActivity", "recycle scaledBitmap");
			scaledBitmap.recycle();
		}
		scaledBitmap = null;
		
		if (zoomedBitmap != null && !zoomedBitmap.isRecycled()) {
            Log.d("DrawingActivity", "recycle zoomedBitmap");
			zoomedBitmap.recycle();
		}	
		zoomedBitmap = null;
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            Log.d("DrawingActivity", "recycle cacheBitmap");
			cacheBitmap.recycle();
		}
		cacheBitmap = null;
		if (editBitmap != null && !editBitmap.isRecycled()) {
            Log.d("DrawingActivity", "recycle editBitmap");
			editBitmap.recycle();
		}
		editBitmap = null;
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
		}
		backgroundBitmap = null;
		if (dialog != null)
		{
			dialog.dismiss();
		}
		dialog = null;
		units.AdManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Back presses do nothing at all while backDisabled is true, since super.onBackPressed is
		// never called.
		if (!backDisabled) {
			SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
	        // Clearing lastColor makes the next opening pick a random palette color.
	        editor.putString("lastColor", "null");//the changes wil be active after next selection
	        editor.commit();
			if (colorChosen) showResultDialog(1);
			else
			{
				// The "from" extra must be present, otherwise getString returns null and equals
				// fails.
				if (getIntent().getExtras().getString("from").equals("ColoringBookActivity"))
				{
					startActivity(new Intent(this, ColoringBookActivity.class));
				}
				else if (getIntent().getExtras().getString("from").equals("GalleryActivity"))
				{
					startActivity(new Intent(this, GalleryActivity.class));
				}
				else
				{
					Intent i = new Intent(this, ProjectListActivity.class);
					i.putExtra("category", category);
					startActivity(i);
				}
				units.ActivityTracker.reset();
				units.ActivityTracker.play(R.raw.background_music);
			    finish();			
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Touches are refused until the surface reports it is ready.
		if (!drawingSurface.ready) return false;
		else if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{			
			if (toolMode == 4){
				return true;
			}
			else if (toolMode == 3)
			{
				// The zoom rectangle is half the surface in each dimension, centred on the finger
				// and clamped to stay inside. On an 800x600 surface a touch at (100, 500) gives x
				// = 0 and y = 300, so the rect is (0, 300, 400, 600).
				int x = (int) Math.min(Math.max(event.getX() - (drawingSurface.surfaceWidth / 4), 0), drawingSurface.surfaceWidth/2);
				int y = (int) Math.min(Math.max(event.getY() - (drawingSurface.surfaceHeight / 4), 0), drawingSurface.surfaceHeight/2);
				RectF rect = new RectF(x, y, x+drawingSurface.surfaceWidth/2, y+drawingSurface.surfaceHeight/2);
				drawingSurface.setRect(rect);
				return true;
			}
			currentPath = new Path();
			touchCount++;
			float x = 0, y = 0;
			//transform to zoomed coordinate system
		    if(drawingSurface.zoomMatrix != null)
		    {
		    	drawingSurface.zoomMatrix.getValues(matrixValues);
		    	// Inverts the zoom matrix, assuming it only scales and translates: x = (touchX -
		    	// transX) / scaleX. With scale 2 and translation -400, a touch at 100 maps to 250
		    	// in unzoomed surface coordinates.
		    	x = (event.getX() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
		    	y = (event.getY() - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
		    }
		    else
		    {
		    	x = event.getX();
		    	y = event.getY();
		    }
			currentPath.moveTo(x, y);	
			// A one-pixel segment ensures a simple tap still leaves a visible dot.
			currentPath.lineTo(x + 1, y + 1);
			lastX = x +1;
			lastY = y +1;
			saveButton.setVisibility(View.VISIBLE);//show save button on first pick
			colorChosen = true;
			try	{
				//draw point (line from point a to point b).
				if (toolMode == 2)//rainbow mode paints the first point with the previous color
				{
						drawingSurface.savePath(new Path(currentPath), previousColor);
				}
				else
				{
					drawingSurface.drawPath(new Path(currentPath), drawingSurface.getColor());
					String systemColor = drawingSurface.getColor();
					// A mismatch is reported only in pencil mode and only when the surface color
					// is neither the picked color nor ColorHelper.DEFAULT_COLOR.
					if (toolMode == 1 && !selectedColor.equals(systemColor) &&
							!systemColor.equals(ColorHelper.DEFAULT_COLOR))
					{
						String msg = project.getCategory() + "/" + project.getName();
						String trace = "color mismatch: " + selectedColor + 
								" requested, painting with " +
								drawingSurface.getColor() + "; project: " + msg;
						Log.d("DrawingActivity", trace);
					    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
					    		.setCategory("ERROR").setAction("color mismatch").setLabel(trace)
		                        .setValue(0L).build());				    	
					}
				}
			} catch (InterruptedException e1) 
			{	
				e1.printStackTrace();
			    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                .setCategory("ERROR").setAction("interrupted").setLabel("onTouch")
                .build());
			}
			//if developing a hitest
			if (pointsEnabled)
			{
				PointF p = new PointF(x, y);
				hitTest(p);
				Log.d("Drawing", "pointIn Actiondown1");
			}
		}// MotionEvent.ACTION_MOVE => draw line
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (toolMode == 4){
				return true;
			}
			else if (toolMode == 3)
			{
				// A move while already zoomed leaves zoom selection, but this event still updates
				// the rectangle.
				if (drawingSurface.zoomMatrix != null)
				{
					toolMode = defaultToolMode;
				}
				int x = (int) Math.min(Math.max(event.getX() - (drawingSurface.surfaceWidth / 4), 0), drawingSurface.surfaceWidth/2);
				int y = (int) Math.min(Math.max(event.getY() - (drawingSurface.surfaceHeight / 4), 0), drawingSurface.surfaceHeight/2);
				RectF rect = new RectF(x, y, x+drawingSurface.surfaceWidth/2, y+drawingSurface.surfaceHeight/2);
				drawingSurface.setRect(rect);
				return true;
			}
			// In rainbow mode each move becomes its own segment starting at the last point, so
			// every segment can carry its own color.
			if (toolMode == 2)//it is not needed for the first point because it was already painted in DOWN
			{
				currentPath = new Path();
				currentPath.moveTo(lastX, lastY);
			}
			float x = 0, y = 0;
			//transform to zoomed coordinate system
			 if(drawingSurface.zoomMatrix != null)
			    {
			    	drawingSurface.zoomMatrix.getValues(matrixValues);
			    	x = (event.getX() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
			    	y = (event.getY() - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
			    }
			    else
			    {
			    	x = event.getX();
			    	y = event.getY();
			    }
			if ( toolMode == 2 ) {//rainbow mode
				// slowly change colors to make color changes gradual
				double red = Math.sin(( 0.1*touchCount ) + ( 0 )) * 127 + 128;
				String r = "";
				if (red < 16)
				{
					r = "#0" + Integer.toHexString((int)(red));
				}
				else
				{
					r = "#" + Integer.toHexString((int)(red));
				}
				double green = Math.sin(( 0.1*touchCount ) + ( 2 )) * 127 + 128;
				String g = "";
				if (green < 16)
				{
					g = r + "0" + Integer.toHexString((int)(green));
				}
				else
				{
					g = r + Integer.toHexString((int)(green));
				}
				double blue = Math.sin(( 0.1*touchCount ) + ( 4 )) * 127 + 128;
				String b = "";
				if (blue < 16)
				{
					b = g + "0" + Integer.toHexString((int)(blue));
				}
				else
				{
					b = g + Integer.toHexString((int)(blue));
				}
				touchCount++;
				paint.setColor(Color.parseColor(b));
				drawingSurface.setColor(b);
				
				currentPath.lineTo(x,y);
				strokeColor = b;
				paint.setColor(Color.parseColor(strokeColor));
				drawingSurface.setPaint(paint);
				try {
					drawingSurface.savePath(new Path(currentPath), strokeColor);
				} catch (InterruptedException e) {
					e.printStackTrace();
				    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("ERROR").setAction("interrupted").setLabel("setFinalPath")
                    .build());					
				}
				currentPath = null;
			}
			else
			{
				//draw on a preview canvas
				if (currentPath!= null)
				{
					// Quadratic smoothing: the previous point is the control point and the curve
					// ends at the current point, passing through the midpoint.
					currentPath.quadTo((lastX + x) / 2, (lastY + y) / 2, x, y);
					
					try {
						drawingSurface.drawPath(currentPath, drawingSurface.getColor());
					} catch (InterruptedException e) {
						e.printStackTrace();
					    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                        .setCategory("ERROR").setAction("interrupted").setLabel("setPath")
                        .build());						
					}
				}
			}
			lastX = x;
			lastY = y;
			if (pointsEnabled)
			{
				PointF p = new PointF(x, y);
				hitTest(p);
				Log.d("Drawing", "pointIn Actionmove");
			}
		}// MotionEvent.ACTION_UP => save path to excisting bitmap
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Zooming in happens on release, and only when not already zoomed.
			if (toolMode == 3 && drawingSurface.zoomMatrix == null)
			{
				drawingSurface.zoomMatrix = new Matrix();
            	int x = (int) Math.min(Math.max(event.getX() - (drawingSurface.surfaceWidth / 4), 0), drawingSurface.surfaceWidth/2);
				int y = (int) Math.min(Math.max(event.getY() - (drawingSurface.surfaceHeight / 4), 0), drawingSurface.surfaceHeight/2);
				RectF rect = new RectF(x,y, x+drawingSurface.surfaceWidth/2, y+drawingSurface.surfaceHeight/2);
				drawingSurface.setRect(rect);
				
				// Mapping a half-size rectangle onto the full surface gives scale 2 on both axes
				// and a translation of minus twice the rectangle's origin. The crop origin is
				// therefore minus half the translation, the rectangle origin again: for a rect
				// at (0, 300) the translation is (0, -600) and the crop starts at (0, 300).
				drawingSurface.zoomMatrix.setRectToRect(rect, 
						new RectF(0, 0, drawingSurface.surfaceWidth, drawingSurface.surfaceHeight), 
						Matrix.ScaleToFit.CENTER);
            	float[] values = new float[9];
	            drawingSurface.zoomMatrix.getValues(values);
	            toolMode = defaultToolMode;
	            Matrix scale = new Matrix();
	            scale.postScale(2.0f, 2.0f);
	            //cut the zoomed part out of the scaled bitmap
	            try {
	            	zoomedBitmap = Bitmap.createBitmap(scaledBitmap, -Math.round(values[Matrix.MTRANS_X] / 2), -Math.round(values[Matrix.MTRANS_Y] / 2),
	            			scaledBitmap.getWidth() / 2, scaledBitmap.getHeight() / 2, scale, false);
	            	drawingSurface.setZoomedBmp(zoomedBitmap);
	            	drawingSurface.refresh();
	            	zoomButton.setBackgroundResource(R.drawable.button_zoom_out);
	            } catch (IllegalArgumentException e) {
	            	if (zoomedBitmap != null && !zoomedBitmap.isRecycled())
	            	{
	            		zoomedBitmap.recycle();
	            	}
	            	zoomedBitmap = null;
	            	drawingSurface.setZoomedBmp(null);
	            	drawingSurface.refresh();
	            	toolMode = defaultToolMode;
	            	drawingSurface.zoomMatrix = null;
	            	zoomButton.setBackgroundResource(R.drawable.button_zoom_in);
	            }
				return true;
			}
			// touchCount is only bounded here on release, so a single long rainbow stroke can run
			// past this limit.
			if(touchCount>1000000)//prevent overflow
			{
				touchCount = 0;
			}
			float x = 0, y = 0;
			//transform to zoomed coordinate system
		    if(drawingSurface.zoomMatrix != null)
		    {
		    	drawingSurface.zoomMatrix.getValues(matrixValues);
		    	x = (event.getX() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
		    	y = (event.getY() - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
		    }
		    else
		    {
		    	x = event.getX();
		    	y = event.getY();
		    }
			// Fill acts only on release, at the transformed point.
			if (toolMode == 4){
				try {
					drawingSurface.fill((int) x, (int) y);
					saveButton.setVisibility(View.VISIBLE);//show save button
					colorChosen = true;
					undoButton.setEnabled(true);
					if (pointsEnabled)
					{
						PointF p = new PointF(x, y);
						hitTest(p);
						Log.d("Drawing", "pointIn Actionup1");
					}
				}
				catch (SurfaceException e)
				{
					Log.e("DrawingActivity", e.getMessage());
				    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
			        .setCategory("ERROR").setAction(e.getClass().getSimpleName())
			        .setLabel(e.getMessage())
			        .setValue(0L).build());
				}					
				return true;
			}
			
			if( currentPath!= null)
			{
				currentPath.quadTo((lastX + x) / 2, (lastY + y) / 2, x, y);
				undoButton.setEnabled(true);

				try {
					drawingSurface.savePath(new Path(currentPath), drawingSurface.getColor());
					undoButton.setEnabled(true);
					drawingSurface.commit();
				} catch (InterruptedException e) {
					e.printStackTrace();
				    tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("ERROR").setAction("interrupted").setLabel("setFinalPath#2")
                    .build());
				}
				drawingSurface.clearPreview();
				currentPath = null;
				if (pointsEnabled)
				{
					PointF p = new PointF(x, y);
					hitTest(p);
					Log.d("Drawing", "pointIn Actionup2");
				}
			}
		}

		return true;
	}
	
	/**
	 * Sets default painting attributes.
	 */
	private void initPaint()
	{
		paint = new Paint();
    	paint.setColor(Color.RED);
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setAntiAlias(true);
    	paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The stroke is scaled against a 1280 px long side. On an 800 px screen scale is 1.6 and
		// the paint width 14.375. Larger screens keep 23 on the paint, while the surface's normal
		// width still becomes 23 / scale, e.g. 34.5 at 1920. The zoom width is always half the
		// normal one.
		float scale = 1280f / Math.max(CategoryRegistry.screenWidthPx, CategoryRegistry.screenHeightPx);
		if ( scale > 1 )
		{
			paint.setStrokeWidth(23f / scale);				
		}
		else
		{
			paint.setStrokeWidth(23f);
		}
        paint.setFilterBitmap(false);
        paint.setDither(true);
        paint.setAntiAlias(true);
        // The cache paint copies the fully configured paint, so it must come after all settings
        // above.
        cachePaint = new Paint(paint);
        drawingSurface.setNormalStrokeWidth(23f / scale);
		drawingSurface.setZoomStrokeWidth(23f / scale / 2);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	} 

	/**
	 * Calculates which part has user clicked using a ray casting test and plays the sound
	 * assigned to that part.
	 * @param p - users last point.
	 * @return true at first successful hit test; false when no interactive part of drawing is found
	 * or a sound is already playing.
	 */
	public Boolean hitTest(PointF p)
	{
		lastHitTime = System.currentTimeMillis();
		Boolean hitFound = false;
		if (player.isPlaying()) Log.d("DrawingActivity", "playerisplaying1");
		Log.d("DrawingActivity", "point");
		ArrayList <PathGroup> regions = project.getPaths();
		for(int i = 0; i < regions.size(); i++)
		{
			Boolean foundMatch = false;
			ArrayList <PointF> points = regions.get(i).points;
			int j = points.size() - 1;
			for (int k = 0; k < points.size(); k++)
			{
				// Even-odd ray casting: an edge from point j to point k is counted when it
				// straddles p.y and crosses to the right of p. The straddle check guarantees the
				// two y values differ, so the division below never divides by zero.
				if(((points.get(k).y) > p.y) != (points.get(j).y > p.y)) 
				{
					float dx = (p.y - points.get(k).y) * (points.get(j).x - points.get(k).x) / (points.get(j).y - points.get(k).y);
					float x =  dx + points.get(k).x;
					if (p.x < x)
					{
						foundMatch = !foundMatch;						
					} 
				}
				j = k;
			}
			if (foundMatch)
			{
				Log.d("DrawingActivityHIT TEST", "TRUE");
				try 
				{
					// When a sound is still playing, the hit is reported as false even though p
					// lies inside a region. Only the first matching region is played.
					if (player.isPlaying()) 
					{
						Log.d("DrawingActivity", "playerisplaying");
						return false;
					}
					AssetFileDescriptor assetFD = getAssets().openFd("projects/" + category + "/" + regions.get(i).getAssetName());
					// Each hit sound gets a fresh player; the old one is released first.
					player.release();
					player = new MediaPlayer();
					player.setOnCompletionListener(new PlaybackCompletionListener(this));
					player.setDataSource(assetFD.getFileDescriptor(), assetFD.getStartOffset(), assetFD.getLength());
					assetFD.close();
					player.prepare();
					player.start();

				} catch (Exception e1) { e1.printStackTrace(); }
				hitFound = true;
				break;
			}
		}
		return hitFound;		
	}
	
	/**
	 * Shows the result dialog of the given type.
	 * @param i - requested dialog id.
	 */
	public void showResultDialog(int i)
	{
		// Kept in a field so onDestroy can dismiss it.
		dialog = new ResultDialog(this, context, i);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//show dialog if context has not finished
		if(!isFinishing()){dialog.show();}
	}
	
	@Override
	public void onStart() {
		Log.d("DrawingActivity", "onStart");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		Log.d("DrawingActivity", "onStop");
		super.onStop();
	}
	
	/**
	 * Switches back to default tool mode (pencil).
	 * The UI update is executed via runOnUiThread.
	 */
	public void resetTool()
	{
		//change back to default drawing mode
		toolMode = defaultToolMode;
		// toolMode changes on the calling thread; only the button update is posted to the UI
		// thread.
		DrawingActivity.this.runOnUiThread(new ResetToolRunnable(this));
	}
}
