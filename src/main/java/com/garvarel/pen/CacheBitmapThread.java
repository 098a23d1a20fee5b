/*
 * Runs in the background to fold finished strokes of a DrawingSurface into its cacheBitmap, so the
 * paths, colors and thickFlags lists it shares with the surface stay short. Every half second,
 * once there are at least CACHE_THRESHOLD paths or a clear was requested, it takes cacheLock. It
 * then paints any baseBitmap, the stored paths and the current path onto the cache, optionally
 * cuts a zoomed copy, trims the lists and releases the lock. The thread first waits until the
 * surface has a positive width, and it ends when running turns false or a sleep in the main loop
 * is interrupted.
 */
package com.garvarel.pen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Log;

class CacheBitmapThread extends Thread
{
	final DrawingSurface surface;

	CacheBitmapThread(DrawingSurface surface, String threadName)
	{
		super(threadName);
		this.surface = surface;
	}

	@Override
	public void run()
	{
		// Polls every 100 ms until the surface is measured, because the cache bitmap is sized from
		// width and height; an interrupt here is printed and polling goes on.
		while(surface.width <= 0)
		{
			try
			{
				Thread.sleep(100);
				Log.e("TAG", "canvas <= 0");
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
		}

		try
		{
			while(surface.running)
			{
				Thread.sleep(500);

				// Below the threshold and with no clear request, the pass is skipped without
				// taking the lock.
				if(surface.paths.size() < DrawingSurface.CACHE_THRESHOLD && !surface.clearRequested)
					continue;

				surface.cacheLock.acquire();

				int pathSize = surface.paths.size();

				// The cache is created once at the surface size and reused by every later pass.
				if(surface.cacheBitmap == null)
					surface.cacheBitmap = Bitmap.createBitmap(surface.width, surface.height, Bitmap.Config.ARGB_8888);

				Canvas cacheCanvas = new Canvas(surface.cacheBitmap);

				// A base bitmap is painted once under all strokes, then recycled and dropped, so
				// later passes do not paint it again.
				if(surface.baseBitmap != null)
				{
					cacheCanvas.drawBitmap(surface.baseBitmap, 0, 0, surface.paint);

					if(!surface.baseBitmap.isRecycled()) surface.baseBitmap.recycle();

					surface.baseBitmap = null;
				}

				// The last path stays pending unless a full flush was requested
				for(int i = 0; i < pathSize; i++)
				{
					// paths, colors and thickFlags are parallel lists read at the same index. With
					// five paths and no clear request, indices 0 to 3 are drawn and index 4 is
					// left for a later pass.
					if(surface.clearRequested || i != pathSize - 1)
					{
						// Each stored color must be a string that Color.parseColor accepts.
						surface.paint.setColor(Color.parseColor(surface.colors.get(i)));

						if(cacheCanvas != null)
						{
							if(surface.thickFlags.get(i))
								surface.paint.setStrokeWidth(surface.wideStroke);
							else surface.paint.setStrokeWidth(surface.narrowStroke);

							cacheCanvas.drawPath(surface.paths.get(i), surface.paint);
						}
					}
				}

				if(surface.currentPath != null)
				{
					surface.paint.setColor(Color.parseColor(surface.currentColor));

					if(cacheCanvas != null)
					{
						// The current path uses the wide stroke while a zoom matrix is pending,
						// and the narrow one otherwise.
						if(surface.pendingMatrix != null)
							surface.paint.setStrokeWidth(surface.wideStroke);
						else surface.paint.setStrokeWidth(surface.narrowStroke);

						cacheCanvas.drawPath(surface.currentPath, surface.paint);
					}
				}

				// Cuts half of the cache at an offset of half the pending translation, then scales
				// it back up by 2. For a 1080x1920 cache and a translation of (-200, -400), the
				// region starts at (100, 200), spans 540x960 and becomes 1080x1920.
				if(surface.pendingMatrix != null)
				{
					float[] values = new float[9];
					Matrix matrix = new Matrix();
					matrix.postScale(2.0f, 2.0f);
					surface.pendingMatrix.getValues(values);

					try
					{
						int x = -Math.round(values[Matrix.MTRANS_X] / 2.0f);
						int y = -Math.round(values[Matrix.MTRANS_Y] / 2.0f);

						int width = surface.cacheBitmap.getWidth() / 2;
						int height = surface.cacheBitmap.getHeight() / 2;

						if(surface.zoomedCacheBitmap != null && !surface.zoomedCacheBitmap.isRecycled())
							surface.zoomedCacheBitmap.recycle();

						surface.zoomedCacheBitmap = Bitmap.createBitmap(surface.cacheBitmap, x, y, width, height, matrix, false);
					}
					catch(Exception ex)
					{
						// If the region reaches outside the cache, createBitmap throws; the zoom
						// is then dropped and the listener is told.
						surface.pendingMatrix = null;

						if(surface.zoomedCacheBitmap != null && !surface.zoomedCacheBitmap.isRecycled())
							surface.zoomedCacheBitmap.recycle();

						surface.zoomedCacheBitmap = null;
						surface.cacheListener.onCacheFailed();
					}
				}

				// A clear empties all three lists; otherwise only the last entry of each is kept,
				// which is the stroke left undrawn above.
				if(surface.clearRequested)
				{
					surface.paths.clear();
					surface.colors.clear();
					surface.thickFlags.clear();
				}
				else if(surface.paths.size() > 0)
				{
					Path path = surface.paths.get(surface.paths.size() - 1);
					String color = surface.colors.get(surface.colors.size() - 1);
					boolean isThick = surface.thickFlags.get(surface.thickFlags.size() - 1);

					surface.paths.clear();
					surface.colors.clear();
					surface.thickFlags.clear();

					surface.paths.add(path);
					surface.colors.add(color);
					surface.thickFlags.add(isThick);
				}

				// The flag is reset while the lock is still held, so each clear request is served
				// once.
				surface.clearRequested = false;
				surface.cacheLock.release();
			}
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
			surface.logError("ERROR", "interrupted", "caching");
		}
	}
}
