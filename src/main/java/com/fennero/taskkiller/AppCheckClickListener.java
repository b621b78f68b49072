/*
 * Copies a row checkbox's checked state onto the ProcessInfo it was built for each time the
 * checkbox is clicked; the adapter, row holder and item are fixed when the listener is created.
 */
package com.fennero.taskkiller;

import android.view.View;

class AppCheckClickListener implements View.OnClickListener {
    final IgnoreListAdapter owner;
    final ProcessInfo info;
    final AppViewHolder holder;

    AppCheckClickListener(IgnoreListAdapter aAdapter, AppViewHolder aHolder,
                          ProcessInfo aInfo) {
        super();
        owner = aAdapter;
        holder = aHolder;
        info = aInfo;
    }

    @Override
    public void onClick(View view) {
        if (holder.checkBox.isChecked()) {
            info.setChecked(true);
        } else {
            info.setChecked(false);
        }
    }
}
