/*
 * Builds its single view in code: centred white tips text on a see-through black background, sized
 * to the display, with the dialog itself as the click listener.
 */
package units;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

/**
 * The colouring tips over the whole screen; a tap closes them.
 */
public class FullScreenDialog extends Dialog implements View.OnClickListener
{
	private final Activity activity;
	private final WindowManager windowManager;

	public FullScreenDialog(Activity activity, int style, WindowManager windowManager)
	{
		super(activity, style);
		this.activity = activity;
		this.windowManager = windowManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView tips = new TextView(activity);
		tips.setText(R.string.tips);
		tips.setTextColor(Color.WHITE);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		tips.setGravity(Gravity.CENTER);
		// ARGB black with alpha 0xB0 (176 of 255), so the screen below shows through.
		tips.setBackgroundColor(0xB0000000);
		// If the font asset cannot be loaded, the text keeps the default typeface.
		try
		{
			tips.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/comicbd.ttf"));
		}
		catch (Exception e)
		{
		}
		tips.setOnClickListener(this);
		setContentView(tips);

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Setting the window layout after setContentView makes the dialog fill the display's full
		// pixel size.
		getWindow().setLayout(metrics.widthPixels, metrics.heightPixels);
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}
}
