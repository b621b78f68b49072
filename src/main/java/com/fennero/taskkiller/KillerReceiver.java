/*
 * Handles broadcasts for the main activity. The task-list update action reloads the adapter and
 * refreshes memory info, the auto-kill action runs killTasks, and any other action is ignored.
 */
package com.fennero.taskkiller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KillerReceiver extends BroadcastReceiver {

	final MainActivity activity;

	KillerReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.fennero.taskkiller.update_task_list"
				.equals(intent.getAction())) {
			// We need to update the task list
			if (activity.adapter != null) {
				activity.adapter.reload();
				activity.updateMemoryInfo(false);
			}
		} else if ("com.fennero.taskkiller.auto_kill"
				.equals(intent.getAction())) {
			activity.killTasks();
		}
	}
}
