/*
 * Background thread that reads current memory usage, posts a formatted summary to the UI thread,
 * then moves the activity's progress bar to the new percentage. A drop is animated one percent per
 * step, about 50 ms apart, while holding the activity's lock; a rise is set at once. When done it
 * saves the percentage on the activity and clears its refreshThread field.
 */
package com.fennero.taskkiller;

import com.renwu.guanlsiapgjsiagpewt.R;

class MemUpdateThread extends Thread {

    final MainActivity activity;

    MemUpdateThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DebugLog.log("UpdateMemThread run");
        // update memory info
        int newMemUsage = TaskKillerService.getMemoryPercent();
        synchronized (this.activity) {
            // Dividing byte counts by 1048576 gives whole megabytes, so a 2147483648-byte total
            // shows as 2048.
            String memInfoTxt = String.format(this.activity.getString(R.string.mem_info_text), newMemUsage + "%", (MemoryUtils.totalMemory - TaskKillerService.getAvailMemory()) / 1048576, MemoryUtils.totalMemory / 1048576);
            this.activity.runOnUiThread(new MemInfoTextRunnable(this, memInfoTxt, newMemUsage));
        }
        // update memory progress bar step by step
        if (this.activity.memoryPercent > newMemUsage) {
            long now = System.currentTimeMillis();
            for (int i = this.activity.memoryPercent - 1; i >= newMemUsage; i--) {
                synchronized (this.activity) {
                    // Stops the animation once the activity is destroyed; the new percentage is
                    // still saved below.
                    if (activity.destroyed) break;
                    this.activity.recordClickTime();
                    this.activity.memoryProgress.setProgress(i);
                    long now2 = System.currentTimeMillis();
                    // Subtracts the time spent since the previous step so each step aims at 50 ms;
                    // a negative or over-50 result falls back to a full 50.
                    long sleepTime = 50 - (now2 - now);
                    if (sleepTime < 0 || sleepTime > 50) {
                        sleepTime = 50;
                    }
                    try {
                        Thread.sleep(sleepTime);
                    } catch (Exception e) {
                    }
                    now = now2;
                }
            }
        } else {
            this.activity.memoryProgress.setProgress(newMemUsage);
        }
        this.activity.memoryPercent = newMemUsage;
        this.activity.refreshThread = null;
    }
}
