/*
 * Produces a list of running processes as RunningAppProcessInfo objects. On Lollipop and later it
 * scans the numeric directories under /proc and builds each entry from an AndroidAppProcess parsed
 * for that pid. Earlier releases ask ActivityManager directly. Both methods return raw List types,
 * so callers cast the elements themselves.
 */
package com.fennero.taskkiller;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;

import com.fennero.taskkiller.models.AndroidAppProcess;
import com.fennero.taskkiller.models.ProcessParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProcessLister {
    public static List listProcesses() {
        List<AndroidAppProcess> processes = new ArrayList();
        for (File file : new File("/proc").listFiles()) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Only numeric directory names are process ids; other /proc entries are
                    // skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    // Processes that vanish or fail to parse while being read are dropped
                    // silently, so the list holds only pids that parsed.
                    processes.add(new AndroidAppProcess(pid));
                } catch (ProcessParseException e) {
                } catch (IOException e) {
                }
            }
        }
        return processes;
    }

    public static List getRunningProcesses(Context context) {
        List<RunningAppProcessInfo> ps = null;
        // Lollipop and later go through /proc instead of ActivityManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List processes = listProcesses();
            ps = new ArrayList();
            Iterator it = processes.iterator();
            while (it.hasNext()) {
                AndroidAppProcess p = (AndroidAppProcess) it.next();
                // At most one package is recorded per process, and pkgList stays unset when
                // p.getPackageName() returns null.
                RunningAppProcessInfo info = new RunningAppProcessInfo(p.name, p.pid, null);
                // uid is set separately because the constructor takes only the name, the pid and a
                // package list.
                info.uid = p.uid;
                if (p.getPackageName() != null) {
                    info.pkgList = new String[]{p.getPackageName()};
                }
                ps.add(info);
            }
        } else {
            ps = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        }
        return ps;
    }
}
