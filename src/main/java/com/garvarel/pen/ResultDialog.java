/*
 * Asks whether to save before leaving the drawing. onCreate fills the exit layout with its texts,
 * loads fonts from assets, and makes this dialog the listener of all three buttons. Every button
 * plays the click sound, dismisses the dialog and clears activity.dialog. Cancel stops there; yes
 * saves through the surface and shows a toast; both yes and no then clear colorChosen and call
 * onBackPressed.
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
import android.widget.Toast;

import com.coloring.pages.christmas.its.R;

import units.SoundPlayer;

/**
 * Type 1, shown on back after colouring: save the picture and leave, leave without saving, or
 * stay. Leaving goes where DrawingActivity.onBackPressed goes.
 */
class ResultDialog extends Dialog implements View.OnClickListener
{
	final DrawingActivity activity;
	final int type;

	ResultDialog(DrawingActivity activity, Context context, int type)
	{
		super(context);
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.exit_dalog);
		// A transparent window background, so only the layout's own shapes show around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Typeface font = null, buttonFont = null;
		// A missing font keeps the default typeface.
		try
		{
			font = Typeface.createFromAsset(activity.getAssets(), "fonts/segoeprb.ttf");
			buttonFont = Typeface.createFromAsset(activity.getAssets(), "fonts/comicbd.ttf");
		}
		catch(Exception ex)
		{
		}

		TextView tv1 = (TextView)findViewById(R.id.buy_dialog_tv1);
		tv1.setText(R.string.cSAVE_BEFORE_LEAVING);
		Button btnYes = (Button)findViewById(R.id.buy_button_yes);
		btnYes.setText(R.string.cYES);
		Button btnNo = (Button)findViewById(R.id.buy_button_no);
		btnNo.setText(R.string.cNO);
		Button btnCancel = (Button)findViewById(R.id.buy_button_cancel);
		btnCancel.setText(R.string.cCANCEL);
		if (font != null) tv1.setTypeface(font);
		if (buttonFont != null)
		{
			btnYes.setTypeface(buttonFont);
			btnNo.setTypeface(buttonFont);
			btnCancel.setTypeface(buttonFont);
		}

		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		SoundPlayer.playSound(activity.context, R.raw.button);
		dismiss();
		// Cleared so the activity no longer refers to a dismissed dialog.
		activity.dialog = null;
		if (v.getId() == R.id.buy_button_cancel)
			return;
		if (v.getId() == R.id.buy_button_yes)
		{
			// Runs on the UI thread and waits for cacheLock until any drawing in progress releases
			// it.
			activity.drawingSurface.save();
			Toast.makeText(activity.context, R.string.save_image_info, Toast.LENGTH_SHORT).show();
		}
		// With no colour chosen, onBackPressed leaves by the "from" extra.
		activity.colorChosen = false;
		activity.onBackPressed();
	}
}
