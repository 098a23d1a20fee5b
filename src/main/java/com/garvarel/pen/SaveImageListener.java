/*
 * Handles the save button of the drawing screen: it saves the drawing surface, hides the button
 * and confirms with a toast.
 */
package com.garvarel.pen;

import android.view.View;
import android.widget.Toast;

import com.coloring.pages.christmas.its.R;
import units.SoundPlayer;

class SaveImageListener implements View.OnClickListener {
	final DrawingActivity activity;
	SaveImageListener(DrawingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		// Nothing is saved after the activity has finished, or until a color has been chosen since
		// the last save. Saving resets colorChosen.
		if (activity.finished || !activity.colorChosen)
			return;
		SoundPlayer.playSound(activity.context, R.raw.button);
		activity.drawingSurface.save();
		activity.colorChosen = false;
		activity.saveButton.setVisibility(View.INVISIBLE);

		String text = activity.context.getResources().getString(R.string.save_image_info);
		Toast toast = Toast.makeText(activity.context, text, Toast.LENGTH_LONG);
		toast.setDuration(Toast.LENGTH_SHORT);
		if (!activity.isFinishing())
			toast.show();
	}
}
