/*
 * Dialog button listener that asks the main activity to create a shortcut whichever button fired
 * it, since the button index is not checked.
 */
package com.fennero.taskkiller;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DialogConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.createShortcut();
	}
}
