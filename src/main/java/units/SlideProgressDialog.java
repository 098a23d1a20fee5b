/*
 * A dialog whose only content is a ProgressBar; release dismisses it, but only while it is
 * showing.
 */
package units;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * A spinner in a dialog of the given style.
 */
public class SlideProgressDialog extends Dialog
{
	public SlideProgressDialog(Context context, int style)
	{
		super(context, style);
		// The back key does not close the dialog; only dismiss does.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(getContext()));
	}

	/**
	 * Closes the dialog if it is shown; called when its activity is destroyed.
	 */
	public void release()
	{
		if (isShowing()) dismiss();
	}
}
