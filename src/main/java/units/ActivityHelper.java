/*
 * Constructing one adds the window flag at once, and the object keeps no state, so it is not
 * needed afterwards.
 */
package units;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while the activity is shown (a child colouring does not touch the screen
 * all the time).
 */
public class ActivityHelper
{
	public ActivityHelper(Activity activity)
	{
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
