/*
 * Shows saved pictures as a grid of thumbnails, one per path, and owns every bitmap it decodes.
 * The thumbnails map ties each image view to the bitmap it shows now. getView uses it to recycle a
 * reused view's old bitmap, and release uses it to recycle them all at once. Each view is tagged
 * with its path, so a reused view that already shows that path is returned untouched. The paths
 * list is the caller's own reference and is not copied.
 */
package units;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coloring.pages.christmas.its.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The gallery grid: a scaled-down thumbnail of every saved picture, each item tagged with the
 * picture's file path.
 */
public class GalleryAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<String> paths;
	/** The thumbnail each image view shows, so that it can be recycled. */
	private final HashMap<ImageView, Bitmap> thumbnails = new HashMap<ImageView, Bitmap>();

	public GalleryAdapter(Context context, ArrayList<String> paths)
	{
		this.context = context;
		this.paths = paths;
	}

	/**
	 * Takes the thumbnails off their views and recycles them; the grid decodes them again when it
	 * lays out its items the next time.
	 */
	public void release()
	{
		// Each view is cleared before its bitmap is recycled, so no view is left drawing a
		// recycled bitmap.
		for(ImageView image : thumbnails.keySet())
		{
			image.setImageBitmap(null);
			thumbnails.get(image).recycle();
		}
		thumbnails.clear();
		// Makes the grid call getView again; since the map is now empty, every item decodes a
		// fresh thumbnail.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return paths.size();
	}

	@Override
	public Object getItem(int position)
	{
		return paths.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
		}
		String path = paths.get(position);
		ImageView image = (ImageView)view.findViewById(R.id.grid_item_image);
		Bitmap old = thumbnails.get(image);

		// A view that already shows this picture keeps its thumbnail.
		if(old != null && path.equals(view.getTag())) return view;
		view.setTag(path);

		Bitmap thumbnail = decode(path);
		image.setImageBitmap(thumbnail);
		// The old bitmap is recycled only after the view has switched to the new one.
		if(old != null) old.recycle();
		if(thumbnail != null) thumbnails.put(image, thumbnail);
		else thumbnails.remove(image);
		return view;
	}

	private Bitmap decode(String path)
	{
		int target = context.getResources().getDimensionPixelSize(R.dimen.gallery_item_width);
		// The decode is sampled toward the gallery item width in pixels, read from the dimension
		// resource on every call.
		return BitmapLoader.decodeSampled(null, path, target, 0);
	}
}
