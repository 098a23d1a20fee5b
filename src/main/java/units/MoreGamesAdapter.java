/*
 * Fills grid cells from a list of MoreGameItem, using the same grid_item layout as the other
 * grids. Every cell gets one fixed icon and its item's name. The text view is set visible on every
 * bind, so both inflated and recycled cells show the name whatever the layout's default.
 */
package units;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

import java.util.ArrayList;

/**
 * The more games grid: a placeholder icon and the name of each app.
 */
public class MoreGamesAdapter extends BaseAdapter
{
	private final Context context;
	private final ArrayList<MoreGameItem> items;

	public MoreGamesAdapter(Context context, ArrayList<MoreGameItem> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public MoreGameItem getItem(int position)
	{
		return items.get(position);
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
		ImageView icon = (ImageView)view.findViewById(R.id.grid_item_image);
		// Every app shows the same icon; no per-app image is loaded.
		icon.setImageResource(R.drawable.button_more_games);
		TextView name = (TextView)view.findViewById(R.id.grid_item_text);
		name.setText(items.get(position).getName());
		name.setVisibility(View.VISIBLE);
		return view;
	}
}
