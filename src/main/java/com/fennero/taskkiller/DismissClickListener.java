/*
 * Dialog button handler that kills tasks through the owning activity and, unlike the confirm
 * handler, leaves the review-prompt preference as it is.
 */
package com.fennero.taskkiller;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.killTasks();
    }
}
