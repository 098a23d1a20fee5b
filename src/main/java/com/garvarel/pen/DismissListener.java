/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package com.garvarel.pen;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;
	DismissListener(SettingsActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
	}
}
