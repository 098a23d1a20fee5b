/*
 * Builds the exit dialog shown from the main activity, with a message and three buttons: rate the
 * app, get the full version, or exit. onCreate loads the layout, applies asset fonts when they
 * exist and attaches one listener to each button. Each listener is given this dialog, so it can
 * reach the activity, the Market links and the dialog itself.
 */
package com.garvarel.pen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;
import app.billing.Market;
import units.CategoryRegistry;

class ExitDialog extends Dialog {
	final ColoringBookActivity activity;
	final Market links;
	/**
	 * Initialised to this dialog. The button listeners dismiss through it.
	 */
	Dialog dialog = this;
	
	ExitDialog(ColoringBookActivity activity, Context context, Market links) {
		super(context);
		this.activity = activity;
		this.links = links;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.exit_dalog);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Typeface font;
		// If the font asset cannot be loaded, font stays null and the view keeps its default
		// typeface.
		try {
			font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/segoeprb.ttf");
		} catch (Exception e) {
			// nieistniejacy font
			font = null;
		}
		TextView tv1 = (TextView) this.findViewById(R.id.buy_dialog_tv1);
		
		// The exit message string is formatted with the app name as its argument.
		tv1.setText(activity.getResources().getString(R.string.cEXIT_INFO, activity.getResources().getString(R.string.app_name)));
		if (font != null) {
			tv1.setTypeface(font);
		}

		try {
			font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/comicbd.ttf");
		} catch (Exception e) {
			// nieistniejacy font
			font = null;
		}
		Button buyDialogYes = (Button) this.findViewById(R.id.buy_button_yes);
		buyDialogYes.setText(R.string.cRATE);
		
		Button buyDialogNo = (Button) this.findViewById(R.id.buy_button_no);
		buyDialogNo.setText(R.string.cFULL_VERSION);
		
		Button buyDialogCancel = (Button) this
				.findViewById(R.id.buy_button_cancel);
		buyDialogCancel.setText(R.string.cEXIT);

		if (font != null) {
			buyDialogYes.setTypeface(font);
			buyDialogNo.setTypeface(font);
			buyDialogCancel.setTypeface(font);
		}

		// With unlockedCount at 2 or more, the full-version button is removed from the layout.
		if ("com.coloring.pages.christmas.its".equals("com.garvarel.pen.full") || CategoryRegistry.unlockedCount > 1) {
			buyDialogNo.setVisibility(View.GONE);
		}

		buyDialogYes.setOnClickListener(new RateExitListener(this));
		buyDialogNo.setOnClickListener(new FullVersionExitListener(this));

		buyDialogCancel.setOnClickListener(new ExitCancelListener(this));
	}

}
