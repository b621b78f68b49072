/*
 * Builds one process from the Linux /proc files. The constructor takes the name from
 * /proc/<pid>/cmdline and the real uid from /proc/<pid>/status. It throws ProcessParseException
 * when either value is missing, and IOException when a file cannot be read, such as after the
 * process has ended. getPackageName then works from the name alone.
 */
package com.fennero.taskkiller.models;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A running process read from /proc/&lt;pid&gt;: name is the process name, pid the pid, uid the
 * real uid.
 */
public class AndroidAppProcess {
    public final String name;
    public final int pid;
    public final int uid;

    public AndroidAppProcess(int pid) throws IOException, ProcessParseException {
        this.pid = pid;
        // The command line's parts end in NUL; the first is the process name.
        String cmdline = read("/proc/" + pid + "/cmdline");
        int end = cmdline.indexOf('\0');
        name = end >= 0 ? cmdline.substring(0, end) : cmdline;
        if (name.length() == 0) {
            throw new ProcessParseException("no process name for pid " + pid);
        }
        // "Uid:" is followed by the real, effective, saved and file system uids.
        for (String line : read("/proc/" + pid + "/status").split("\n")) {
            if (line.startsWith("Uid:")) {
                // Example: "Uid:\t10001\t10001\t10001\t10001" gives 10001, the first of the four
                // numbers.
                uid = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                return;
            }
        }
        // Reached only when no line of the status file starts with "Uid:".
        throw new ProcessParseException("no uid for pid " + pid);
    }

    /**
     * The package name: the process name before any ':', so "com.app:remote" gives "com.app".
     */
    public String getPackageName() {
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(0, colon) : name;
    }

    private static String read(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 at end of file, which ends the loop. toString then decodes the bytes
            // with the platform default charset.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString();
        } finally {
            in.close();
        }
    }
}
