/*
 * Dialog button handler that stores false for the review-prompt preference and then kills tasks
 * through the owning activity.
 */
package com.fennero.taskkiller;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPrefs.setPromptReview(this.activity, false);
        this.activity.killTasks();
    }
}
