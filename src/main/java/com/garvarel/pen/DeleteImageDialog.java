/*
 * Builds the confirmation dialog, with a transparent window background, that asks whether to
 * delete one saved image. It keeps the image name and the dialog that opened it, which
 * DeleteConfirmListener and DeleteCancelListener read when a button is pressed.
 */
package com.garvarel.pen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.coloring.pages.christmas.its.R;

class DeleteImageDialog extends Dialog
{
	final GalleryActivity galleryActivity;
	final Dialog previousDialog;
	final String imageName;
	/**
	 * Self reference that the button listeners use to dismiss this dialog.
	 */
	Dialog dialog = this;

	DeleteImageDialog(GalleryActivity activity, Context context, Dialog previousDialog, String imageName)
	{
		super(context);
		this.galleryActivity = activity;
		this.previousDialog = previousDialog;
		this.imageName = imageName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.delete_image_dialog);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Typeface font = null, comicTypeface = null;

		// A font that fails to load is ignored, and the views keep their default typeface.
		try
		{
			font = Typeface.createFromAsset(galleryActivity.getAssets(), "fonts/segoeprb.ttf");
		}
		catch(Exception ex)
		{
		}

		TextView tv1 = (TextView)findViewById(R.id.buy_dialog_tv1);

		if(font != null)
			tv1.setTypeface(font);

		tv1.setText(R.string.cSAVE_DELETE_IMAGE_QUESTION);

		try
		{
			comicTypeface = Typeface.createFromAsset(galleryActivity.getAssets(), "fonts/comic.ttf");
		}
		catch(Exception ex)
		{
		}

		Button btnYes = (Button)findViewById(R.id.buy_button_yes);
		btnYes.setText(R.string.cYES);
		Button btnNo = (Button)findViewById(R.id.buy_button_no);
		btnNo.setText(R.string.cNO);

		if(comicTypeface != null)
		{
			btnYes.setTypeface(comicTypeface);
			btnNo.setTypeface(comicTypeface);
		}

		// Both listeners receive this dialog and, when clicked, read its activity, image name and
		// previous dialog.
		btnYes.setOnClickListener(new DeleteConfirmListener(this));
		btnNo.setOnClickListener(new DeleteCancelListener(this));
	}

	@Override
	public void onStop()
	{

	}
}
