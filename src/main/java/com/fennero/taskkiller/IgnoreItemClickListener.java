/*
 * Copies a whitelist row checkbox's checked state onto the row's ProcessInfo on each click;
 * IgnoreListAdapter2.removeChecked later reads that state. The adapter, holder and item are the
 * ones it was created with.
 */
package com.fennero.taskkiller;

import android.view.View;

class IgnoreItemClickListener implements View.OnClickListener {
    final IgnoreListAdapter2 owner;
    final ProcessInfo info;
    final IgnoreViewHolder holder;

    IgnoreItemClickListener(IgnoreListAdapter2 aAdapter, IgnoreViewHolder aHolder,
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
