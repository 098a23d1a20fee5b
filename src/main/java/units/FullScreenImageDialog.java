/*
 * Decodes the chosen saved picture, scaled to the display, when the dialog is created, and frees
 * it in onStop, so each showing owns one bitmap. The colour button rebuilds the drawing screen's
 * extras from the file name. It then closes the dialog and, when the context is an activity, that
 * activity too.
 */
package units;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.coloring.pages.christmas.its.R;
import com.garvarel.pen.DrawingActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a saved picture full screen; "Colour" opens it again in the drawing screen, the close
 * button dismisses the dialog.
 */
public class FullScreenImageDialog extends Dialog implements View.OnClickListener
{
	private final Context context;
	private final ArrayList<String> paths;
	private final int position;
	private ImageView image;
	private Bitmap bitmap;

	public FullScreenImageDialog(Context context, int style, ArrayList<String> paths, int position)
	{
		super(context, style);
		this.context = context;
		this.paths = paths;
		this.position = position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_image_dialog);

		image = (ImageView)findViewById(R.id.full_image);
		// decode passes a null AssetManager, so BitmapLoader reads the path as a plain file; the
		// result is null if the file cannot be read.
		bitmap = decode(paths.get(position));
		image.setImageBitmap(bitmap);

		findViewById(R.id.colour_button).setOnClickListener(this);
		findViewById(R.id.close_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.colour_button)
		{
			// Saved pictures are named category-name-timestamp.png.
			String fileName = new File(paths.get(position)).getName();
			// For example "Santa-Sleigh-123.png" splits into Santa, Sleigh and 123.png, giving
			// category Santa and name Sleigh.
			String[] parts = fileName.split("-");

			Intent intent = new Intent(context, DrawingActivity.class);
			intent.putExtra("photo", fileName);
			intent.putExtra("from", "GalleryActivity");
			intent.putExtra("category", parts[0]);
			intent.putExtra("name", parts[1]);
			context.startActivity(intent);
			dismiss();
			if(context instanceof Activity) ((Activity)context).finish();
		}
		else dismiss();
	}

	@Override
	protected void onStop()
	{
		// The view lets go of the bitmap before it is recycled, so a recycled bitmap is never
		// drawn.
		image.setImageBitmap(null);
		if(bitmap != null) bitmap.recycle();
		bitmap = null;
		super.onStop();
	}

	private Bitmap decode(String path)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return BitmapLoader.decodeSampled(null, path, metrics.widthPixels, metrics.heightPixels);
	}
}
