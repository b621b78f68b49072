/*
 * A Runnable that only hands its stored context to MemoryUtils.forceRestart. DelayedRestartTask
 * extends it and adds a pause first.
 */
package com.fennero.taskkiller;

import android.content.Context;

/**
 * Ends the app once it has killed its own package.
 */
class SelfRestartTask implements Runnable {
    final Context context;

    SelfRestartTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MemoryUtils.forceRestart(context);
    }
}
