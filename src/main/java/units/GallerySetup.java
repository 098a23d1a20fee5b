package units;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

/**
 * Sets up the gallery screen: spacing between the pictures and a note shown while no picture is
 * saved.
 */
public class GallerySetup
{
	private final Activity activity;

	public GallerySetup(Activity activity)
	{
		this.activity = activity;
	}

	public void apply()
	{
		GridView grid = (GridView)activity.findViewById(R.id.grid);
		int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics()));
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);

		TextView empty = new TextView(activity);
		empty.setText(R.string.gallery_empty);
		empty.setTextColor(activity.getResources().getColor(R.color.panel_text));
		empty.setBackgroundColor(activity.getResources().getColor(R.color.panel));
		empty.setPadding(spacing, spacing, spacing, spacing);
		empty.setGravity(Gravity.CENTER);
		empty.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout container = (RelativeLayout)activity.findViewById(R.id.my_gallery_container);
		container.addView(empty, params);
		grid.setEmptyView(empty);
	}
}
