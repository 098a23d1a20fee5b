/*
 * Builds the action dialog for a saved gallery image and reuses the buy-dialog layout. The title
 * asks what to do and the two extra text lines are hidden. The yes and no buttons become
 * image-only Share and Delete buttons beside Cancel. Each button gets a listener that receives
 * this dialog and reaches the gallery through galleryActivity.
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

class SaveImageDialog extends Dialog
{
	final GalleryActivity galleryActivity;
	/**
	 * Self reference that the three listeners use to dismiss this dialog.
	 */
	Dialog dialog = this;

	SaveImageDialog(GalleryActivity activity, Context context)
	{
		super(context);
		this.galleryActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.save_image_dialog);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Typeface font = null, comicTypeface = null;

		// Missing font assets are ignored, and the views keep the default typeface.
		try
		{
			font = Typeface.createFromAsset(galleryActivity.getAssets(), "fonts/segoeprb.ttf");
		}
		catch(Exception ex)
		{
		}

		TextView tv1 = (TextView)findViewById(R.id.buy_dialog_tv1);
		TextView tv2 = (TextView)findViewById(R.id.buy_dialog_tv2);
		TextView tv3 = (TextView)findViewById(R.id.buy_dialog_tv3);

		if(font != null)
		{
			tv1.setTypeface(font);
			tv2.setTypeface(font);
			tv3.setTypeface(font);
		}

		tv1.setText(R.string.cWHAT_TO_DO);
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);

		try
		{
			comicTypeface = Typeface.createFromAsset(galleryActivity.getAssets(), "fonts/comic.ttf");
		}
		catch(Exception ex)
		{
		}

		// The layout's yes and no ids are reused; their text is cleared so that only the share and
		// delete backgrounds show.
		Button btnShare = (Button)findViewById(R.id.buy_button_yes);
		btnShare.setBackgroundResource(R.drawable.button_share);
		btnShare.setText("");
		Button btnDelete = (Button)findViewById(R.id.buy_button_no);
		btnDelete.setText("");
		btnDelete.setBackgroundResource(R.drawable.button_delete);
		Button btnCancel = (Button)findViewById(R.id.buy_button_cancel);
		btnCancel.setText(R.string.cCANCEL);

		if(comicTypeface != null)
		{
			btnShare.setTypeface(comicTypeface);
			btnDelete.setTypeface(comicTypeface);
			btnCancel.setTypeface(comicTypeface);
		}

		btnShare.setOnClickListener(new ShareImageListener(this));
		btnDelete.setOnClickListener(new DeleteImageListener(this));
		btnCancel.setOnClickListener(new CancelImageListener(this));
	}
}
