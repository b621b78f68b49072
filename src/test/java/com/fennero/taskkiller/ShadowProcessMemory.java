/*
 * Makes Robolectric's ActivityManager report real per-pid memory, so code that sums process memory
 * sees host figures during the tests. Only getProcessMemoryInfo is replaced.
 */
package com.fennero.taskkiller;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The device's part that Robolectric leaves out: each pid's Pss, from /proc/<pid>/smaps_rollup, 0
 * where that can't be read.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemory extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            result[i] = new Debug.MemoryInfo();
            try {
                for (String line : Files.readAllLines(Paths.get("/proc/" + pids[i] + "/smaps_rollup"))) {
                    if (line.startsWith("Pss:")) {
                        // The check startsWith Pss: skips lines such as Pss_Anon:. The digits of,
                        // for example, Pss:  1234 kB give 1234, and the figure goes in otherPss.
                        result[i].otherPss = Integer.parseInt(line.replaceAll("\\D", ""));
                    }
                }
            } catch (Exception e) {
                // Any figure parsed before the failure is overwritten with 0.
                result[i].otherPss = 0;
            }
        }
        return result;
    }
}
