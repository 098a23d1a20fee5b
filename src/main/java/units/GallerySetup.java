/*
 * Sets both the horizontal and the vertical spacing of the gallery grid to 8 dp, rounded to whole
 * pixels for the screen's density.
 */
package units;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.GridView;

import com.coloring.pages.christmas.its.R;

/**
 * Sets up the gallery screen: spacing between the pictures.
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
		// At density 2.0 this gives 16 px, and at density 1.5 it gives 12 px.
		int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics()));
		grid.setHorizontalSpacing(spacing);
		grid.setVerticalSpacing(spacing);
	}
}
