/*
 * Backs a grid with the list of category names passed in. getView reuses or inflates a grid_item,
 * labels it and sets a cover that is decoded on first use and cached by category name.
 * setReleased(true) recycles every cached cover and makes later views show no image; setting it
 * false again lets covers be decoded anew.
 */
package units;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The category grid: each item shows the category's cover page and name, and is tagged with the
 * category's name.
 */
public class CategoryAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<String> categories;
	private final HashMap<String, Bitmap> covers = new HashMap<String, Bitmap>();
	private boolean released = false;

	public CategoryAdapter(Context context, ArrayList<String> categories)
	{
		this.context = context;
		this.categories = categories;
	}

	/** Once released, the covers are recycled and no more are decoded. */
	public void setReleased(boolean released)
	{
		this.released = released;
		if(released)
		{
			for(Bitmap bitmap : covers.values())
			{
				// Bitmaps are recycled only here, and the map is cleared right after, so getCover
				// cannot hand out a recycled one.
				bitmap.recycle();
			}
			covers.clear();
		}
	}

	@Override
	public int getCount()
	{
		return categories.size();
	}

	@Override
	public Object getItem(int position)
	{
		return categories.get(position);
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
		String category = categories.get(position);
		// A recycled view is tagged again on every bind, so its tag always names the category it
		// shows now.
		view.setTag(category);

		ImageView image = (ImageView)view.findViewById(R.id.grid_item_image);
		TextView label = (TextView)view.findViewById(R.id.grid_item_text);
		label.setText(category);
		label.setVisibility(View.VISIBLE);

		image.setImageBitmap(released ? null : getCover(category));
		return view;
	}

	private Bitmap getCover(String category)
	{
		Bitmap cover = covers.get(category);
		if(cover != null) return cover;

		String fileName = null;
		for(ColoringSheet sheet : CategoryRegistry.categoryList)
		{
			// The loop runs through the whole list, so if two names match, the file of the last
			// match is used.
			if(sheet.getName().equals(category)) fileName = sheet.getFileName();
		}
		if(fileName == null) return null;

		int target = context.getResources().getDimensionPixelSize(R.dimen.category_item_width);
		// A height of 0 means only the grid item width limits the downsampling; the file is read
		// from the category's folder under projects.
		cover = BitmapLoader.decodeSampled(context.getAssets(), "projects/" + category + "/" + fileName, target, 0);
		if(cover != null) covers.put(category, cover);
		return cover;
	}
}
