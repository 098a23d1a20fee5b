/*
 * Thin layer over BitmapFactory. decodeSampled reads the source twice through decode. The first
 * pass reads only the bounds to learn the full size. The second reads the pixels with the
 * power-of-two inSampleSize chosen in between.
 */
package units;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes resources and streams into bitmaps of the wanted pixel format, and pictures scaled down
 * to the size they are shown at.
 */
public class BitmapLoader
{
	public static Bitmap decodeResource(Context ctx, int id, Bitmap.Config config)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		return BitmapFactory.decodeResource(ctx.getResources(), id, options);
	}

	public static Bitmap decodeStream(Context ctx, InputStream stream)
	{
		return BitmapFactory.decodeStream(stream);
	}

	public static Bitmap decodeStream(Context ctx, InputStream stream, Bitmap.Config config)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		return BitmapFactory.decodeStream(stream, null, options);
	}

	/**
	 * Decodes the asset at path (the file at path when assets is null), halving it while the half is
	 * still at least width wide and height high; null when it cannot be read.
	 */
	public static Bitmap decodeSampled(AssetManager assets, String path, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try
		{
			decode(assets, path, options);
			options.inSampleSize = 1;
			// Doubling stops before the next halving would fall short in either dimension. A
			// 2000×1200 source asked for 400×300 gives 2 (1000×600), then 4 (500×300), and stops
			// because 8 would be only 250 wide. A height of 0 leaves only the width as a limit.
			while(options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height)
			{
				options.inSampleSize *= 2;
			}
			// The second pass must decode pixels, so the bounds-only flag is cleared, while the
			// same options carry the sample size.
			options.inJustDecodeBounds = false;
			return decode(assets, path, options);
		}
		catch(Exception e)
		{
			Log.d("BitmapLoader", "cannot read " + path);
			return null;
		}
	}

	private static Bitmap decode(AssetManager assets, String path, BitmapFactory.Options options) throws IOException
	{
		// Opens a new stream on each pass, because the first decode used up the previous one.
		InputStream in = assets != null ? assets.open(path) : new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
