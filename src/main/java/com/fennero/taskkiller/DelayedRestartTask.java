/*
 * Does SelfRestartTask's work after a 500 ms sleep on the calling thread. An interrupt only cuts
 * the wait short; the restart still runs.
 */
package com.fennero.taskkiller;

import android.content.Context;

/**
 * Like SelfRestartTask, after a short wait that lets the kill that started it finish.
 */
class DelayedRestartTask extends SelfRestartTask {
    DelayedRestartTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        super.run();
    }
}
