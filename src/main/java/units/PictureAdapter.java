/*
 * Fills a grid with one cell per coloring sheet of a category. Each cell's image view is handed to
 * the process-wide Universal Image Loader, which loads the sheet's file from the assets under
 * projects/<category>/ with in-memory caching turned on. Each cell's tag is set to its sheet's
 * name, so whoever reads the tag learns which sheet the cell shows.
 */
package units;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coloring.pages.christmas.its.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The picture grid of one category: thumbnails come from the assets through the image loader,
 * each item is tagged with its sheet's name.
 */
public class PictureAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<ColoringSheet> sheets;
	private final String category;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions options;

	public PictureAdapter(Context context, ArrayList<ColoringSheet> sheets, String category)
	{
		this.context = context;
		this.sheets = sheets;
		this.category = category;

		imageLoader = ImageLoader.getInstance();
		// The loader is a singleton. Whichever adapter is built first initialises it with the
		// application context, and the later ones skip this step.
		if(!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
	}

	public ImageLoader getImageLoader()
	{
		return imageLoader;
	}

	@Override
	public int getCount()
	{
		return sheets.size();
	}

	@Override
	public Object getItem(int position)
	{
		return sheets.get(position);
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
		ColoringSheet sheet = sheets.get(position);
		view.setTag(sheet.getName());

		ImageView image = (ImageView)view.findViewById(R.id.grid_item_image);
		imageLoader.displayImage("assets://projects/" + category + "/" + sheet.getFileName(), image, options);
		return view;
	}
}
