/*
 * Prepares a drawing page once the DrawingSurface has a size. It fits the page bitmap into the
 * surface, centres it, hands the result to the surface, picks the starting color and moves saved
 * stroke points into screen coordinates. It runs off the UI thread and writes directly into
 * DrawingActivity fields, recycling the original page bitmap and the intermediate scaled copy.
 * Back navigation is enabled again only at the very end, so an early return leaves backDisabled as
 * it was.
 */
package com.garvarel.pen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import units.ColorHelper;
import units.PathGroup;

class ScaleDrawingThread extends Thread
{
	final DrawingActivity activity;

	ScaleDrawingThread(DrawingActivity activity, String threadName)
	{
		super(threadName);
		this.activity = activity;
	}

	@Override
	public void run()
	{
		if(activity.finishing) return;

		while(activity.drawingSurface.width <= 0 || activity.drawingSurface.height <= 0)
		{
			// If the activity finishes while the surface is still unmeasured, the thread ends
			// without touching the page; polling repeats every 20 ms.
			if(activity.finishing) return;

			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}

		// The smaller ratio fits the whole page inside the surface and keeps its aspect ratio. For
		// a 1080x1920 surface and an 800x1000 page, the ratios are 1.35 and 1.92, so the scale is
		// 1.35.
		float xScale = (float)activity.drawingSurface.width / activity.bitmapWidth;
		float yScale = (float)activity.drawingSurface.height / activity.bitmapHeight;
		activity.pageScale = Math.min(xScale, yScale);

		if(activity.scaledBitmap != null && !activity.scaledBitmap.isRecycled())
		{
			Log.d("DrawingActivity", "recycle scaledBitmap");
			activity.scaledBitmap.recycle();
		}

		activity.scaledBitmap = null;

		SharedPreferences prefs = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);

		// A stored lastColor is reused; the literal string "null" marks that none is stored, in
		// which case the palette color at paletteIndex is normalized and used.
		if(prefs.getString("lastColor", "null").equals("null"))
			activity.currentColor = ColorHelper.normalize(activity.paletteColors[activity.paletteIndex]);
		else activity.currentColor = prefs.getString("lastColor", "null");

		activity.previousColor = activity.currentColor;

		activity.drawingSurface.setColor(activity.currentColor);

		// The offsets centre the scaled page. Continuing the example, the page becomes 1080x1350,
		// so offsetX is 0 and offsetY is 960 - 675 = 285.
		activity.drawingSurface.offsetX = activity.drawingSurface.width / 2.0f - (activity.pageBitmap.getWidth() * activity.pageScale) / 2.0f;
		activity.drawingSurface.offsetY = (activity.drawingSurface.height / 2.0f) - (activity.pageBitmap.getHeight() * activity.pageScale) / 2.0f;

		activity.drawingSurface.scale = activity.pageScale;

		Matrix matrix = new Matrix();
		matrix.postScale(activity.pageScale, activity.pageScale);

		// The page is scaled into scaledBG and then drawn onto this full-surface bitmap at the
		// centring offset; the original page bitmap is recycled once scaledBG exists.
		activity.scaledBitmap = Bitmap.createBitmap(activity.drawingSurface.width, activity.drawingSurface.height, Bitmap.Config.ARGB_8888);
		Bitmap scaledBG = Bitmap.createBitmap(activity.pageBitmap, 0, 0, activity.pageBitmap.getWidth(), activity.pageBitmap.getHeight(), matrix, true);

		try
		{
			activity.pageBitmap.recycle();
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}

		activity.pageBitmap = null;

		Matrix offsetMatrix = new Matrix();
		offsetMatrix.setTranslate(activity.drawingSurface.offsetX, activity.drawingSurface.offsetY);

		Canvas scaledCanvas = new Canvas(activity.scaledBitmap);
		scaledCanvas.drawBitmap(scaledBG, offsetMatrix, activity.paint);

		try
		{
			activity.drawingSurface.setBitmap(activity.scaledBitmap, null);
		}
		catch(OutOfMemoryError ex)
		{
			// An out-of-memory error is reported to analytics and then rethrown, so it still ends
			// the thread.
			activity.tracker.send(new HitBuilders.EventBuilder().setCategory("ERROR").setAction(ex.getClass().getSimpleName()).setLabel("").setValue(0).build());
			throw ex;
		}

		try
		{
			scaledBG.recycle();
		}
		catch(NullPointerException ex)
		{
			ex.printStackTrace();
		}

		// Move the stored points from picture coordinates into screen coordinates once
		if(!activity.project.isScaled())
		{
			ArrayList<PathGroup> paths = activity.project.getPaths();

			// wasHere limits the before-values log to the first point.
			boolean wasHere = false;

			for(int i = 0; i < paths.size(); i++)
			{
				PathGroup pg = paths.get(i);

				for(int j = 0; j < pg.points.size(); j++)
				{
					if(!wasHere)
					{
						Log.d("DrawingHIT TEST2", "before X " + pg.points.get(j).x * activity.pageScale);
						Log.d("DrawingHIT TEST2", "before Y " + pg.points.get(j).y * activity.pageScale);
					}

					// Each point maps as x * pageScale + offsetX and y * pageScale + offsetY; with
					// the example numbers, a stored point (100, 200) becomes (135, 555).
					pg.points.get(j).x = pg.points.get(j).x * activity.pageScale + activity.drawingSurface.offsetX;
					pg.points.get(j).y = pg.points.get(j).y * activity.pageScale + activity.drawingSurface.offsetY;

					if(!wasHere)
					{
						wasHere = true;
					}
				}
			}

			// Marking the project as scaled keeps a later run from scaling the same points a
			// second time.
			activity.project.setScaled(true);
		}

		activity.backDisabled = false;
	}
}
