/*
 * Lets a dialog button just close its dialog; the activity passed in is stored, but onClick does
 * not use it.
 */
package com.fennero.taskkiller;

import android.content.DialogInterface;

// A dialog button listener that does nothing.
class EmptyClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    EmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
