package units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes resources and streams into bitmaps of the wanted pixel format.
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
}
