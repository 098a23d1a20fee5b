/*
 * Builds an OutlinedText bitmap for the title from the header dimension resources and sets it on
 * the header image view. A new bitmap is made on every call and replaces the previous one.
 */
package units;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;

import com.coloring.pages.christmas.its.R;

/**
 * Shows a screen title as an outlined text bitmap in the header image (R.id.iv1).
 */
public class TitleBar
{
	private final Activity activity;

	public TitleBar(Activity activity)
	{
		this.activity = activity;
	}

	public void setTitle(String title)
	{
		ImageView header = (ImageView)activity.findViewById(R.id.iv1);
		Resources res = activity.getResources();
		OutlinedText text = new OutlinedText(activity, title);
		text.setTextSize(res.getDimensionPixelSize(R.dimen.headerTextSize));
		text.setStroke(res.getDimensionPixelSize(R.dimen.headerStrokeSize));
		// The bitmap is always 100 pixels high, whatever the screen density.
		text.setSize(res.getDimensionPixelSize(R.dimen.headerWidth), 100);
		header.setImageBitmap(text.getBitmap());
	}
}
