/*
 * Handles a task row's checkbox click by copying the checkbox state to the item and updating the
 * stored whitelist to match. It then reports the change through the adapter's listener.
 */
package com.fennero.taskkiller;

import android.view.View;

class TaskItemClickListener implements View.OnClickListener {
    final TaskListAdapter adapter;
    final TaskViewHolder holder;
    final ProcessInfo item;

    TaskItemClickListener(TaskListAdapter aAdapter, TaskViewHolder aHolder,
                          ProcessInfo aItem) {
        adapter = aAdapter;
        holder = aHolder;
        item = aItem;
    }

    @Override
    public void onClick(View view) {
        if (holder.checkBox.isChecked()) {
            item.setChecked(true);
        } else {
            item.setChecked(false);
        }
        // Unchecked means keep, so the package is added to the whitelist; checking it again
        // removes it.
        if (!item.isChecked()) {
            SettingsPrefs.addToWhiteList(adapter.context, item.getPackageName());
        } else {
            SettingsPrefs.removeFromWhiteList(adapter.context, item.getPackageName());
        }
        adapter.listener.onItemChanged();
    }
}
