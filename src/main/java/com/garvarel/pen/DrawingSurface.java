/*
 * Keeps a child's colouring of a page and paints it onto a SurfaceView. The activity calls
 * setBitmap first, which sizes the drawing from width and height and opens the surface to touches.
 * After that come drawPath for the stroke preview, savePath for finished segments, commit on every
 * touch-down, and fill or undo. Every change takes cacheLock, edits the bitmaps or the pending
 * lists, and ends with compose, which rebuilds tempBmp and draws it to the holder while hasSurface
 * is true. resume starts a daemon CacheBitmapThread that works on the same lock and lists; pause
 * only clears running.
 */
package com.garvarel.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import units.ColoringSheet;

/**
 * Surface the child colours on. The drawing lives in bitmaps: cacheBitmap holds the page with
 * everything already flattened into it (fills, finished strokes), paths/colors/thickFlags the
 * strokes not flattened yet, currentPath the stroke in progress. tempBmp is the composed picture;
 * it is painted onto the holder's canvas whenever a surface exists.
 */
public class DrawingSurface extends SurfaceView implements SurfaceHolder.Callback
{
	/** Lets the cache thread report a failed zoomed cut. */
	interface CacheListener
	{
		void onCacheFailed();
	}

	/** Number of pending paths that makes CacheBitmapThread flatten them into cacheBitmap. */
	static final int CACHE_THRESHOLD = 20;
	/** Undo steps kept; each is a copy of the whole picture. */
	static final int UNDO_STEPS = 5;

	/** Size of the drawing bitmaps. */
	volatile int width;
	/**
	 * Set from the view size in onSizeChanged, so drawing coordinates and surface coordinates are
	 * the same pixels.
	 */
	volatile int height;
	/** Size of the view on screen. */
	volatile int surfaceWidth;
	volatile int surfaceHeight;
	/** Set once the page is shown; touches are refused until then. */
	volatile boolean ready = false;
	/** Keeps CacheBitmapThread going. */
	volatile boolean running = false;
	/** Position and scale of the page on the surface, set by ScaleDrawingThread. */
	float offsetX;
	/**
	 * Margins of the page on the left and top; pageRect and save mirror them on the right and
	 * bottom.
	 */
	float offsetY;
	float scale;
	/** Maps the zoomed half onto the whole surface; null when not zoomed. */
	Matrix zoomMatrix;
	/** The current picture: cacheBitmap, baseBitmap, pending paths and the stroke in progress. */
	Bitmap tempBmp;
	/**
	 * May be null; logError sends analytics events only when it and its tracker are set.
	 */
	DrawingActivity activity;

	/* Index-aligned lists of strokes not flattened yet; changed only while cacheLock is held. */
	final ArrayList<Path> paths = new ArrayList<Path>();
	/**
	 * One colour string per entry in paths; it is parsed with Color.parseColor each time the
	 * stroke is drawn.
	 */
	final ArrayList<String> colors = new ArrayList<String>();
	/** True for a stroke drawn unzoomed (wide stroke), false for one drawn zoomed. */
	final ArrayList<Boolean> thickFlags = new ArrayList<Boolean>();
	/** Makes CacheBitmapThread flatten every pending path. */
	volatile boolean clearRequested = false;
	/** Guards the lists, the bitmaps and the paint. */
	final Semaphore cacheLock = new Semaphore(1);
	/**
	 * Null until setBitmap and again after destroy; flatten, compose and keepForUndo return early
	 * and fill refuses while it is null.
	 */
	Bitmap cacheBitmap;
	/** A picture to lay over cacheBitmap (a saved or restored drawing); merged into it once. */
	Bitmap baseBitmap;
	/**
	 * Zoom matrix for the cache thread's zoomed cut (zoomedCacheBitmap). The surface paints its
	 * zoomed view straight from tempBmp through zoomMatrix, so it leaves this null.
	 */
	Matrix pendingMatrix;
	/**
	 * Recycled and cleared by destroy; compose never draws from it.
	 */
	Bitmap zoomedCacheBitmap;
	/**
	 * Routes a failed zoomed cut through logError, so it reaches the log and, when a tracker
	 * exists, analytics.
	 */
	final CacheListener cacheListener = new CacheListener()
	{
		@Override
		public void onCacheFailed()
		{
			logError("ERROR", "cache", "zoomed cut failed");
		}
	};

	/**
	 * Stroke paint; drawStroke overwrites its colour and width for every path, so only its other
	 * settings come from setPaint.
	 */
	Paint paint = new Paint();
	/**
	 * Used for every bitmap-to-bitmap copy; setCachePaint swaps it without taking cacheLock.
	 */
	private Paint cachePaint = new Paint();
	private final Paint rectPaint = new Paint();
	/**
	 * Widths are read when a stroke is drawn, not when it is added, so a change also affects
	 * pending paths that are not flattened yet.
	 */
	float wideStroke = 23f;
	float narrowStroke = 11.5f;
	/** Stroke in progress (preview) and the colour it is drawn in. */
	Path currentPath;
	/**
	 * Colour of the preview stroke and of fill; setColor changes it without the lock.
	 */
	String currentColor = "#ff0000";

	/**
	 * Empty until setProject or setCategory; save strips '-' from it when it builds the file name.
	 */
	private String category = "";
	private String name = "";
	/** File name of the saved picture being edited; a new name is made when null. */
	private String fileName;
	/** Picture handed in to colour further, laid over the page by setBitmap. */
	private Bitmap editBitmap;
	/** Whether editBitmap covers the whole surface (restored state) or only the page (saved picture). */
	private boolean editFillsSurface;
	/** Zoomed part of the page; the surface shows the zoomed view while it is set. */
	private Bitmap zoomedBmp;
	/** Zoom selection rectangle, drawn over the picture. */
	private RectF rect;
	/** The picture before each of the last strokes and fills, the latest last. */
	private final ArrayList<Bitmap> undoBitmaps = new ArrayList<Bitmap>();
	/** A stroke has begun since the last commit, fill or touch-down. */
	private boolean strokeOpen = false;
	/**
	 * Written only under cacheLock, so it never flips while compose is painting to the holder.
	 */
	private boolean hasSurface = false;
	/**
	 * Reused by resume while it is still alive, so a quick pause and resume does not start a
	 * second thread.
	 */
	private Thread cacheThread;

	/**
	 * Registers for surface callbacks and asks for a transparent pixel format, so cleared pixels
	 * stay see-through; rectPaint outlines the zoom selection.
	 */
	public DrawingSurface(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setStrokeWidth(3f);
		rectPaint.setColor(Color.DKGRAY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// width last: ScaleDrawingThread and CacheBitmapThread wait for it.
		surfaceWidth = w;
		surfaceHeight = h;
		height = h;
		width = w;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The flag is changed under the lock so that a compose already running finishes with a
		// consistent value.
		cacheLock.acquireUninterruptibly();
		hasSurface = true;
		cacheLock.release();
		// Called after release: refresh takes cacheLock itself, and a one-permit Semaphore is not
		// reentrant, so calling it while holding the lock would block forever.
		refresh();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		// Repaints the current picture onto the resized or reformatted surface.
		refresh();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Cleared before the surface goes away, so compose stops locking the holder's canvas.
		cacheLock.acquireUninterruptibly();
		hasSurface = false;
		cacheLock.release();
	}

	void setProject(ColoringSheet project)
	{
		// Only the category and the name are kept; save uses both in the file name.
		setCategory(project.getCategory());
		setName(project.getName());
	}

	void setCategory(String category)
	{
		this.category = category;
	}

	void setName(String name)
	{
		this.name = name;
	}

	/**
	 * A saved picture to colour further; saving writes it back under the same file name.
	 */
	void loadBitmap(Bitmap bitmap, String name)
	{
		editBitmap = bitmap;
		// Fitted into pageRect by setBitmap, because a saved file holds only the page part of the
		// picture.
		editFillsSurface = false;
		fileName = name;
	}

	/**
	 * The drawing kept in the saved instance state (a former tempBmp).
	 */
	void setBitmapToEdit(Bitmap bitmap)
	{
		editBitmap = bitmap;
		// Fitted to the whole surface, because tempBmp covered all of it.
		editFillsSurface = true;
	}

	/**
	 * Starts the drawing from the page bitmap, drawn through matrix (null: as it is), with the
	 * picture to edit laid over it, and makes the surface ready for touches.
	 */
	void setBitmap(Bitmap bitmap, Matrix matrix)
	{
		cacheLock.acquireUninterruptibly();
		// Needs width and height from onSizeChanged first; Bitmap.createBitmap throws on a size of
		// zero.
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A null matrix draws the page unscaled at the top-left corner.
		new Canvas(page).drawBitmap(bitmap, matrix != null ? matrix : new Matrix(), cachePaint);
		cacheBitmap = page;
		if (editBitmap != null && !editBitmap.isRecycled())
		{
			// CENTER keeps the aspect ratio. Example: a 220x200 picture into a 400x400 page at x
			// 40 scales by min(400/220, 400/200) = 1.82, giving 400x364 centred with about 18 px
			// above and below.
			RectF target = editFillsSurface ? new RectF(0, 0, width, height) : pageRect();
			Matrix fit = new Matrix();
			fit.setRectToRect(new RectF(0, 0, editBitmap.getWidth(), editBitmap.getHeight()), target, Matrix.ScaleToFit.CENTER);
			// Kept apart as baseBitmap; the first flatten merges it, and keepForUndo flattens
			// before copying, so the loaded picture is part of every undo step and can never be
			// undone.
			baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			new Canvas(baseBitmap).drawBitmap(editBitmap, fit, cachePaint);
		}
		// Consumed once, so a later setBitmap starts from the bare page unless a new picture is
		// handed in.
		editBitmap = null;
		paths.clear();
		colors.clear();
		thickFlags.clear();
		// A new page starts with no history and no pending strokes.
		clearUndo();
		strokeOpen = false;
		compose();
		cacheLock.release();
		// Set after the lock is released, so touches begin only once the first picture has been
		// composed.
		ready = true;
	}

	void setRect(RectF rect)
	{
		// compose draws it only while not zoomed.
		this.rect = rect;
		refresh();
	}

	/**
	 * Shows the stroke in progress.
	 */
	void drawPath(Path path, String color) throws InterruptedException
	{
		// The wait for the lock can be interrupted; the InterruptedException goes to the caller
		// and nothing is changed.
		cacheLock.acquire();
		// The first preview of a stroke saves the picture for undo before anything changes.
		beginStroke();
		// Copied, so the caller can go on extending its own path while this one is drawn.
		currentPath = new Path(path);
		currentColor = color;
		compose();
		cacheLock.release();
	}

	/**
	 * Adds a finished stroke (or rainbow segment) to the drawing.
	 */
	void savePath(Path path, String color) throws InterruptedException
	{
		cacheLock.acquire();
		beginStroke();
		// The path object itself is stored, so the caller must not change it after this call.
		paths.add(path);
		colors.add(color);
		// Wide or narrow is decided now by the zoom state (wide while zoomMatrix is null) and
		// stays with the segment.
		thickFlags.add(zoomMatrix == null);
		compose();
		cacheLock.release();
	}

	/**
	 * Each touch-down starts a new undo step, also after a stroke that never reached commit (a
	 * rainbow stroke).
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Runs before the view's own touch handling, so the previous stroke is flattened and
		// closed before the new one draws anything.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) commit();
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Ends the stroke: its paths go into cacheBitmap and the next change starts a new undo step.
	 */
	void commit()
	{
		cacheLock.acquireUninterruptibly();
		// Pending paths go into cacheBitmap; clearing strokeOpen makes the next drawPath or
		// savePath keep a new undo copy.
		flatten();
		strokeOpen = false;
		cacheLock.release();
	}

	void clearPreview()
	{
		cacheLock.acquireUninterruptibly();
		// Removes the preview only; the saved paths of the stroke stay.
		currentPath = null;
		compose();
		cacheLock.release();
	}

	String getColor()
	{
		return currentColor;
	}

	void setColor(String color)
	{
		currentColor = color;
	}

	void setPaint(Paint paint)
	{
		// A copy, so the activity's later colour changes cannot race with drawing.
		cacheLock.acquireUninterruptibly();
		this.paint = new Paint(paint);
		cacheLock.release();
	}

	void setCachePaint(Paint paint)
	{
		cachePaint = paint;
	}

	void setNormalStrokeWidth(float width)
	{
		wideStroke = width;
	}

	void setZoomStrokeWidth(float width)
	{
		narrowStroke = width;
	}

	/**
	 * Flood-fills the region around (x, y) with the current colour; black outlines bound it.
	 */
	void fill(int x, int y) throws SurfaceException
	{
		cacheLock.acquireUninterruptibly();
		try
		{
			// Refuses points outside the bitmap or on a pixel with alpha below 128, such as the
			// transparent area around the page.
			if (cacheBitmap == null || x < 0 || y < 0 || x >= cacheBitmap.getWidth() || y >= cacheBitmap.getHeight()
					|| Color.alpha(cacheBitmap.getPixel(x, y)) < 128)
			{
				throw new SurfaceException("fill point (" + x + ", " + y + ") is outside the picture");
			}
			// keepForUndo also flattens pending strokes, so the fill sees them and stops at dark
			// ones.
			keepForUndo();
			// A fill closes any open stroke, so the next stroke starts its own undo step.
			strokeOpen = false;
			int w = cacheBitmap.getWidth(), h = cacheBitmap.getHeight();
			// Works on a copy of all pixels: w*h ints for pixels and for stack plus w*h booleans,
			// about 9 bytes per pixel, roughly 18 MB for 1080x1920.
			int[] pixels = new int[w * h];
			cacheBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			int fillColor = Color.parseColor(currentColor);
			// A pixel is marked when it is pushed, so each pixel enters the stack at most once:
			// the stack of w*h entries cannot overflow, and filling an area with its own colour
			// still ends.
			boolean[] seen = new boolean[w * h];
			int[] stack = new int[w * h];
			int top = 0;
			stack[top++] = y * w + x;
			seen[y * w + x] = true;
			while (top > 0)
			{
				int i = stack[--top];
				// Outline pixels keep their colour and push no neighbours, so they bound the
				// region.
				if (isOutline(pixels[i])) continue;
				pixels[i] = fillColor;
				// px is the column; the px checks keep left and right steps from wrapping.
				// Example: w = 100, i = 100 is column 0 of row 1, so i - 1 (end of row 0) is not
				// pushed.
				int px = i % w;
				if (px > 0 && !seen[i - 1]) { seen[i - 1] = true; stack[top++] = i - 1; }
				if (px < w - 1 && !seen[i + 1]) { seen[i + 1] = true; stack[top++] = i + 1; }
				// i >= w means not in the top row; i < w * (h - 1) means not in the bottom row.
				if (i >= w && !seen[i - w]) { seen[i - w] = true; stack[top++] = i - w; }
				if (i < w * (h - 1) && !seen[i + w]) { seen[i + w] = true; stack[top++] = i + w; }
			}
			cacheBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			compose();
		}
		finally
		{
			cacheLock.release();
		}
	}

	/**
	 * Takes back the last stroke or fill.
	 * @return false when there is nothing to undo.
	 */
	boolean undo()
	{
		cacheLock.acquireUninterruptibly();
		// The newest copy holds the picture from before the last stroke or fill; pending paths and
		// the preview belong to that step, so they are dropped.
		boolean undone = canUndo();
		if (undone)
		{
			recycle(cacheBitmap);
			// Each undo removes one copy; after UNDO_STEPS undos in a row canUndo becomes false.
			cacheBitmap = undoBitmaps.remove(undoBitmaps.size() - 1);
			paths.clear();
			colors.clear();
			thickFlags.clear();
			currentPath = null;
			strokeOpen = false;
			compose();
		}
		cacheLock.release();
		return undone;
	}

	boolean canUndo()
	{
		return !undoBitmaps.isEmpty();
	}

	/**
	 * Sets the zoomed part of the page; null zooms out.
	 */
	void setZoomedBmp(Bitmap bitmap)
	{
		// Doesn't repaint; the next compose shows the change. Clearing rect keeps an old selection
		// from showing after zooming out.
		zoomedBmp = bitmap;
		rect = null;
	}

	void refresh()
	{
		cacheLock.acquireUninterruptibly();
		compose();
		cacheLock.release();
	}

	/**
	 * Writes the page part of the picture as PNG into the folder the gallery lists, named
	 * category-name-time.png.
	 */
	void save()
	{
		// Uses the app's private files directory when external storage is not mounted.
		String dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			dir = Environment.getExternalStorageDirectory().toString();
		else dir = getContext().getFilesDir().toString();
		File folder = new File(dir + "/FingerPenChristmas/");
		// If the folder cannot be made, opening the file below throws, and the catch logs it.
		folder.mkdirs();
		// The name is made once and kept (also across recreation), so later saves of this drawing
		// overwrite the same file. Example: category "snow-man", name "tree" gives
		// snowman-tree-<millis>.png.
		if (fileName == null)
		{
			// The gallery splits the path on '-' and expects exactly three parts.
			fileName = category.replace("-", "") + "-" + name.replace("-", "") + "-" + System.currentTimeMillis() + ".png";
		}
		cacheLock.acquireUninterruptibly();
		try
		{
			// Recomposed first so that pending paths and the preview are part of the saved image.
			compose();
			if (tempBmp == null) return;
			RectF page = pageRect();
			// The page is cut as the centre of the surface with equal margins. Example: 480x800
			// with offsetX 40 and offsetY 0 crops 400x800 from (40, 0); max(1, ...) keeps the size
			// valid if the margins cover everything.
			int left = Math.max(0, Math.round(page.left)), top = Math.max(0, Math.round(page.top));
			Bitmap picture = Bitmap.createBitmap(tempBmp, left, top, Math.max(1, width - 2 * left), Math.max(1, height - 2 * top));
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Log.d("DrawingSurface", "saved " + fileName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Failures are logged and reported but not thrown; the caller gets no signal.
			logError("ERROR", e.getClass().getSimpleName(), "save");
		}
		finally
		{
			cacheLock.release();
		}
	}

	void resume()
	{
		// running is set before the alive check, so a thread that has not ended yet keeps going
		// instead of being replaced.
		running = true;
		if (cacheThread == null || !cacheThread.isAlive())
		{
			cacheThread = new CacheBitmapThread(this, "cache bitmap");
			// A daemon thread never keeps the process alive on its own.
			cacheThread.setDaemon(true);
			cacheThread.start();
		}
	}

	void pause()
	{
		// Only clears the flag; the cache thread is neither joined nor interrupted here.
		running = false;
	}

	void destroy()
	{
		// Touches are refused before the bitmaps are freed.
		running = false;
		ready = false;
		cacheLock.acquireUninterruptibly();
		recycle(cacheBitmap);
		recycle(baseBitmap);
		recycle(zoomedCacheBitmap);
		clearUndo();
		// tempBmp is not recycled: onSaveInstanceState hands it to the next instance (recreation).
		cacheBitmap = baseBitmap = zoomedCacheBitmap = tempBmp = null;
		paths.clear();
		colors.clear();
		thickFlags.clear();
		cacheLock.release();
	}

	/** Keeps the file name across recreation, so that saving again writes the same picture. */
	@Override
	protected Parcelable onSaveInstanceState()
	{
		// The view's own state is wrapped under "view" so onRestoreInstanceState can hand it back
		// to the superclass unchanged.
		Bundle state = new Bundle();
		state.putParcelable("view", super.onSaveInstanceState());
		state.putString("fileName", fileName);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// The cast assumes the state was made by onSaveInstanceState above.
		Bundle bundle = (Bundle) state;
		super.onRestoreInstanceState(bundle.getParcelable("view"));
		fileName = bundle.getString("fileName");
	}

	void logError(String category, String action, String label)
	{
		Log.e("DrawingSurface", category + " " + action + " " + label);
		// Always logs; the analytics event is sent only when an activity and its tracker exist.
		if (activity != null && activity.tracker != null)
		{
			activity.tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		}
	}

	/** The page's rectangle on the surface. */
	private RectF pageRect()
	{
		// Mirrored margins keep the rectangle centred. Example: width 480, offsetX 40 gives left
		// 40 and right 440.
		return new RectF(offsetX, offsetY, width - offsetX, height - offsetY);
	}

	private static boolean isOutline(int pixel)
	{
		// Transparent pixels, or pixels dark in all three channels, count as borders. Example:
		// (80, 80, 80) is an outline, (80, 100, 80) is not because green reaches 100.
		return Color.alpha(pixel) < 128 || (Color.red(pixel) < 100 && Color.green(pixel) < 100 && Color.blue(pixel) < 100);
	}

	private static void recycle(Bitmap bitmap)
	{
		// Tolerates null and already-recycled bitmaps, so cleanup may run on bitmaps that are
		// already gone.
		if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
	}

	/** Called with cacheLock held: the first change of a stroke keeps the picture for undo. */
	private void beginStroke()
	{
		// Only the first change of a stroke keeps a copy; later segments of the same stroke add
		// none.
		if (strokeOpen) return;
		keepForUndo();
		strokeOpen = true;
	}

	/** Called with cacheLock held: flattens the picture and keeps a copy of it for undo. */
	private void keepForUndo()
	{
		// Before setBitmap there is no picture to keep.
		if (cacheBitmap == null) return;
		flatten();
		// Drops the oldest copy when UNDO_STEPS are held, so at most UNDO_STEPS full-size copies
		// exist at once.
		if (undoBitmaps.size() == UNDO_STEPS) recycle(undoBitmaps.remove(0));
		// Mutable, because undo turns it back into cacheBitmap, which fill and flatten draw into.
		undoBitmaps.add(cacheBitmap.copy(Bitmap.Config.ARGB_8888, true));
	}

	private void clearUndo()
	{
		for (Bitmap bitmap : undoBitmaps) recycle(bitmap);
		undoBitmaps.clear();
	}

	/** Called with cacheLock held: draws baseBitmap and the pending paths into cacheBitmap. */
	private void flatten()
	{
		// baseBitmap is merged before the paths so strokes drawn after loading land on top; paths
		// are drawn in the order they were added.
		if (cacheBitmap == null) return;
		Canvas canvas = new Canvas(cacheBitmap);
		if (baseBitmap != null)
		{
			canvas.drawBitmap(baseBitmap, 0, 0, cachePaint);
			recycle(baseBitmap);
			baseBitmap = null;
		}
		for (int i = 0; i < paths.size(); i++)
		{
			drawStroke(canvas, paths.get(i), colors.get(i), thickFlags.get(i));
		}
		// Cleared after drawing, so compose does not draw them a second time over cacheBitmap.
		paths.clear();
		colors.clear();
		thickFlags.clear();
	}

	private void drawStroke(Canvas canvas, Path path, String color, boolean thick)
	{
		// The shared paint is changed on every call; callers hold cacheLock, so two strokes never
		// set it at once.
		paint.setColor(Color.parseColor(color));
		paint.setStrokeWidth(thick ? wideStroke : narrowStroke);
		canvas.drawPath(path, paint);
	}

	/** Called with cacheLock held: composes tempBmp and paints it onto the surface. */
	private void compose()
	{
		// Nothing to show before setBitmap or after destroy.
		if (cacheBitmap == null || cacheBitmap.isRecycled()) return;
		// Made again when it is missing, recycled or of another size than cacheBitmap, for
		// instance after destroy set it to null.
		if (tempBmp == null || tempBmp.isRecycled() || tempBmp.getWidth() != cacheBitmap.getWidth() || tempBmp.getHeight() != cacheBitmap.getHeight())
		{
			tempBmp = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(tempBmp);
		// Cleared first, because transparent parts of cacheBitmap would otherwise keep the
		// previous frame's pixels.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(cacheBitmap, 0, 0, cachePaint);
		if (baseBitmap != null) canvas.drawBitmap(baseBitmap, 0, 0, cachePaint);
		for (int i = 0; i < paths.size(); i++)
		{
			drawStroke(canvas, paths.get(i), colors.get(i), thickFlags.get(i));
		}
		// The preview width follows the zoom state now, while saved paths keep the flag they were
		// added with.
		if (currentPath != null) drawStroke(canvas, currentPath, currentColor, zoomMatrix == null);

		// tempBmp stays current even without a surface, so save and instance-state saving still
		// get the latest picture.
		if (!hasSurface) return;
		Canvas screen = getHolder().lockCanvas();
		// lockCanvas can return null while the surface is not usable; that frame is skipped.
		if (screen == null) return;
		screen.drawColor(0, PorterDuff.Mode.CLEAR);
		// When zoomed, tempBmp goes through zoomMatrix so the zoomed part fills the surface, and
		// the selection rectangle is hidden.
		if (zoomedBmp != null && zoomMatrix != null) screen.concat(zoomMatrix);
		screen.drawBitmap(tempBmp, 0, 0, cachePaint);
		if (rect != null && zoomedBmp == null) screen.drawRect(rect, rectPaint);
		getHolder().unlockCanvasAndPost(screen);
	}
}
