/*
 * Builds the dialog shown when purchases are locked. It reuses the save-image layout, shows one
 * alert line naming the app and offers two buttons, one opening settings and one cancelling. Both
 * listeners receive this dialog and reach ProjectListActivity and the dialog through its fields.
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

class LockPurchaseDialog extends Dialog {
	final ProjectListActivity activity;
	/**
	 * Initialised to this dialog. OpenSettingsListener and CancelLockListener dismiss through it.
	 */
	Dialog dialog = this;

	LockPurchaseDialog(final ProjectListActivity activity,
			Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.save_image_dialog);
		// The window background is fully transparent, so only the layout's own background shows.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv1 = (TextView) this.findViewById(R.id.buy_dialog_tv1);
		TextView tv2 = (TextView) this.findViewById(R.id.buy_dialog_tv2);
		TextView tv3 = (TextView) this.findViewById(R.id.buy_dialog_tv3);
		Typeface font;
		// The setTypeface calls sit inside the try, so when the font asset is missing all three
		// views keep their default typeface.
		try {
			font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/segoeprb.ttf");
			tv1.setTypeface(font);
			tv2.setTypeface(font);
			tv3.setTypeface(font);
		} catch (Exception e) {
			// nieistniejacy font
		}

		String appName = activity.context.getResources().getString(R.string.app_name);
		tv1.setText(activity.context.getResources().getString(R.string.lockPurcharseAlert, appName));
		tv1.setTextSize(activity.context.getResources().getDimension(R.dimen.child_lock_fontsize));
		// Only the first text view is used. The second and third are hidden, as is the third
		// button, which leaves a two-button dialog.
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		Button buyDialogYes = (Button) this.findViewById(R.id.buy_button_yes);
		buyDialogYes.setText(R.string.settings);
		Button buyDialogNo = (Button) this.findViewById(R.id.buy_button_no);
		buyDialogNo.setText(R.string.cCANCEL);
		Button buyDialogCancel = (Button) this.findViewById(R.id.buy_button_cancel);
		buyDialogCancel.setVisibility(View.GONE);
		
		try {
			font = Typeface.createFromAsset(activity.getAssets(),
					"fonts/comic.ttf");
			buyDialogYes.setTypeface(font);
			buyDialogNo.setTypeface(font);
		} catch (Exception e) {
			// nieistniejacy font
		}
		
		buyDialogYes.setOnClickListener(new OpenSettingsListener(this));

		buyDialogNo.setOnClickListener(new CancelLockListener(this));
	}
}
