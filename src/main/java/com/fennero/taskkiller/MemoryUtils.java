/*
 * Helpers for measuring memory, killing app processes and classifying packages. Total memory is
 * read once from /proc/meminfo into a static field when the class loads, while available memory
 * comes from ActivityManager. Both kill methods first try a root shell command, and fall back to
 * ActivityManager when root mode is off or the shell exits nonzero. If the target is this app's
 * own package, they start a restart task on a new thread. The SDK level that picks between the
 * kill calls is parsed once and cached.
 */
package com.fennero.taskkiller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class MemoryUtils {
    /**
     * Null until isFroyoOrLater first runs, then holds the parsed SDK level.
     */
    private static Integer cachedSdkInt = null;
    public static long totalMemory = readTotalMemory();

    /**
     * Runs the specified set of commands using the root shell.
     *
     * @param commands The commands to run in the root shell
     * @return Returns the exit code of the root command shell
     */
    public static int runRootCommands(String... commands) {
        Process p = null;
        // Stays 255 when an I/O or other exception occurs before waitFor returns; only the
        // NumberFormatException path sets -1.
        int res = 255;
        try {
            p = new ProcessBuilder().command("su").redirectErrorStream(true).start();
            DataOutputStream o = new DataOutputStream(p.getOutputStream());
            for (String command : commands) {
                o.writeBytes(command + "\n");
            }
            // The trailing exit ends the su shell, so waitFor can return its exit code instead of
            // blocking.
            o.writeBytes("exit\n");
            o.flush();
            res = p.waitFor();
            if (p != null) {
                p.destroy();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            res = -1;
            if (p != null) {
                p.destroy();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (p != null) {
                p.destroy();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (p != null) {
                p.destroy();
            }
        } catch (Throwable th) {
            if (p != null) {
                p.destroy();
            }
            throw th;
        }
        return res;
    }

    public static long readTotalMemory() {
        // Fallback of 536870912 bytes (512 MiB), returned when the file cannot be read, lacks
        // MemTotal or yields zero.
        long total = 536870912;
        byte[] buffer = new byte[1024];
        try {
            FileInputStream is = new FileInputStream("/proc/meminfo");
            // A single read of at most 1024 bytes is all that gets searched; if read returns -1
            // the loop is skipped and the fallback is returned.
            int len = is.read(buffer);
            is.close();
            int i = 0;
            while (i < len) {
                if (startsWithAt(buffer, i, "MemTotal")) {
                    // Starting at i + 7 lands on the last letter of MemTotal; parseMemValue skips
                    // it, the colon and the spaces before the digits.
                    long mem = parseMemValue(buffer, i + 7);
                    if (mem > 0) {
                        return mem;
                    }
                    return total;
                }
                i++;
            }
            return total;
        } catch (FileNotFoundException e) {
            return total;
        } catch (IOException e2) {
            return total;
        }
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Skips non-digits up to the line end, then reads the first digit run as kB and
     * returns bytes; for example "MemTotal: 2048 kB" gives 2097152. Returns 0 if no digit comes
     * before the newline or buffer end.
     */
    public static long parseMemValue(byte[] buffer, int pos) {
        int i = pos;
        while (i < buffer.length && buffer[i] != '\n') {
            if (buffer[i] < '0' || buffer[i] > '9') {
                i++;
            } else {
                int end = i + 1;
                while (end < buffer.length && buffer[end] >= '0' && buffer[end] <= '9') {
                    end++;
                }
                // The high-byte constructor with 0 maps each digit byte straight to one char, and
                // the kB count is widened to long before multiplying by 1024.
                return ((long) Integer.parseInt(new String(buffer, 0, i, end - i))) * 1024;
            }
        }
        return 0;
    }

    /**
     * Wraps the name in single quotes and turns each embedded quote into '\'' so the shell reads
     * one literal word; a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Returns true only when root mode is on and the su shell exits with 0; any other outcome uses
     * the ActivityManager fallback and returns false.
     */
    public static boolean killApp(Context context, ProcessInfo p, boolean rootMode) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isUserRoot = false;
        int retryKillAppWithRoot = -1;
        if (rootMode) {
            retryKillAppWithRoot = runRootCommands("service call activity 79 s16 " + shellQuote(p.getPackageName()));
            isUserRoot = true;
        }
        if (retryKillAppWithRoot != 0) {
            // killBackgroundProcesses needs API 8; older releases use restartPackage instead.
            if (isFroyoOrLater()) {
                activityManager.killBackgroundProcesses(p.getPackageName());
            } else {
                activityManager.restartPackage(p.getPackageName());
            }
            if (rootMode) {
                isUserRoot = false;
            }
        }
        // Killing this app's own package schedules SelfRestartTask on a fresh thread.
        if (context.getPackageName().equalsIgnoreCase(p.getPackageName())) {
            new Thread(new SelfRestartTask(context)).start();
        }
        // The process is dropped from the service's list whichever kill path ran.
        TaskKillerService.removeProcess(context, p);
        return isUserRoot;
    }

    public static boolean hasLaunchableActivity(Context context, String pkg) {
        List<ResolveInfo> resInfo = null;
        PackageManager pm = context.getPackageManager();
        // An intent carrying only a package matches any of that package's activities; a query
        // exception counts as none found.
        Intent intent = new Intent();
        intent.setPackage(pkg);
        try {
            resInfo = pm.queryIntentActivities(intent, 0);
        } catch (Exception e) {
        }
        return resInfo != null && resInfo.size() > 0;
    }

    public static boolean isSystemProcess(String processName) {
        // Matches five names ignoring case, plus any name ending in .fm, which is compared
        // case-sensitively.
        return processName.equalsIgnoreCase("com.android.phone") || processName.equalsIgnoreCase("com.android.providers.telephony") || processName.equalsIgnoreCase("android.process.acore") || processName.equalsIgnoreCase("system") || processName.equalsIgnoreCase("android.process.media") || processName.endsWith(".fm");
    }

    public static boolean startsWithAt(byte[] data, int index, String s) {
        int len = s.length();
        // Checking bounds first makes a match near the buffer end return false instead of indexing
        // past it; bytes compare to chars by code value.
        if (index + len > data.length) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (data[i + index] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isFroyoOrLater() {
        if (cachedSdkInt == null) {
            // Build.VERSION.SDK is a string, so it is parsed once and cached.
            cachedSdkInt = Integer.parseInt(Build.VERSION.SDK);
        }
        if (cachedSdkInt >= Build.VERSION_CODES.FROYO) {
            return true;
        }
        return false;
    }

    /**
     * Same kill sequence as killApp, but uses DelayedRestartTask for its own package and leaves
     * the service's process list untouched.
     */
    public static boolean killAppAndService(Context context, ProcessInfo p, boolean rootMode) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isUserRoot = false;
        int retryKillAppWithRoot = -1;
        if (rootMode) {
            retryKillAppWithRoot = runRootCommands("service call activity 79 s16 " + shellQuote(p.getPackageName()));
            isUserRoot = true;
        }
        if (retryKillAppWithRoot != 0) {
            if (isFroyoOrLater()) {
                activityManager.killBackgroundProcesses(p.getPackageName());
            } else {
                activityManager.restartPackage(p.getPackageName());
            }
            if (rootMode) {
                isUserRoot = false;
            }
        }
        if (context.getPackageName().equalsIgnoreCase(p.getPackageName())) {
            new Thread(new DelayedRestartTask(context)).start();
        }
        return isUserRoot;
    }

    public static boolean hasInputMethodService(Context context, String packageName) {
        try {
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (int i = 0; i < services.length; i++) {
                    ServiceInfo service = services[i];
                    // True when any declared service is guarded by BIND_INPUT_METHOD, the
                    // permission input method services declare; a missing package or any other
                    // error gives false.
                    if (!(service.permission == null || !service.permission.equals("android.permission.BIND_INPUT_METHOD"))) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

    private static void noop(Context context) {
    }

    static void forceRestart(Context context) {
        noop(context);
        if (isFroyoOrLater()) {
            // From API 8 the own process is killed directly; older releases restart the package
            // through ActivityManager instead.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(android.os.Process.myUid());
            return;
        }
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(context.getPackageName());
    }
}
