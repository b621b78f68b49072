/*
 * Dialog button handler that opens a market: search for the publisher's apps from the stored
 * activity. It ignores the dialog and the button index. startActivity throws if no app on the
 * device handles the market: scheme.
 */
package com.fennero.taskkiller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The About dialog's More apps button: the app store's list of the maker's apps.
 */
class MoreAppsListener implements DialogInterface.OnClickListener {
    final Activity activity;

    MoreAppsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Fennero")));
    }
}
