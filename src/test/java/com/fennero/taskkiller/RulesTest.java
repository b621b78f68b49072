/*
 * Unit tests for the task killer's helpers, checked against fixed inputs and against the host's
 * own /proc. The checks cover reading memory figures from meminfo bytes, deciding which names are
 * system processes, ProcessInfo equality, the order the three list comparators give, and which
 * adapter rows can be killed and how unchecking one changes the stored white list. Each test works
 * on the app and the preferences that AppHost provides. The /proc tests start real child
 * processes, so they need a Linux host.
 */
package com.fennero.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennero.taskkiller.models.AndroidAppProcess;
import com.fennero.taskkiller.models.ProcessParseException;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RulesTest extends AppHost {
    /**
     * Builds a row with a label and pid; callers pass a null package or label to probe equality
     * and comparison with only one field set.
     */
    private static ProcessInfo item(String packageName, String label, int pid) {
        ProcessInfo item = new ProcessInfo(packageName);
        item.setLabel(label);
        item.setPid(pid);
        return item;
    }

    @Test
    public void memInfoParsing() throws Exception {
        byte[] meminfo = "MemTotal:        2048 kB\nMemFree: 7 kB\n".getBytes();
        // The value is read from offset 7, inside the first line's name, up to that line's unit
        // and turned into bytes: 2048 kB × 1024 gives 2097152.
        assertEquals(2097152, MemoryUtils.parseMemValue(meminfo, 7));
        // No digits before the first line's kB gives 0, so the scan stops at that line and never
        // reaches MemFree's 7.
        assertEquals(0, MemoryUtils.parseMemValue("MemTotal: kB\nMemFree: 7 kB\n".getBytes(), 7));
        assertTrue(MemoryUtils.startsWithAt("xMemTotal".getBytes(), 1, "MemTotal"));
        // The buffer ends one byte before the name would, so the check gives false.
        assertFalse(MemoryUtils.startsWithAt("xMemTota".getBytes(), 1, "MemTotal"));

        // The host's first meminfo line with every non-digit removed is its total in kB, so
        // readTotalMemory must give that figure times 1024.
        String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", "");
        assertEquals(Long.parseLong(total) * 1024, MemoryUtils.readTotalMemory());
    }

    @Test
    public void systemProcesses() {
        assertTrue(MemoryUtils.isSystemProcess("System"));
        assertTrue(MemoryUtils.isSystemProcess("com.example.radio.fm"));
        // The match is case sensitive: the same name ending in FM is not a system process.
        assertFalse(MemoryUtils.isSystemProcess("com.example.radio.FM"));
        assertFalse(MemoryUtils.isSystemProcess("com.android.phone.extra"));
    }

    @Test
    public void processEquality() {
        // Rows are equal when their pids match, whatever their packages.
        assertEquals(item("a", null, 7), item("b", null, 7));
        // They are also equal when their package names match but their pids differ.
        assertEquals(item("a", null, 7), item("a", null, 8));
        assertFalse(item("a", null, 7).equals(item("b", null, 8)));
        // Null packages never match each other, so only the pid is left to decide, and it differs.
        assertFalse(item(null, null, 7).equals(item(null, null, 8)));
    }

    @Test
    public void comparatorsPutOwnAppLastAndIgnoreCase() {
        // The comparators are raw so that one loop can run all three.
        for (Comparator comparator : new Comparator[] {
                new TaskItemComparator(), new IgnoreItemComparator(), new IgnoreListComparator()}) {
            List<ProcessInfo> items = new ArrayList<ProcessInfo>();
            items.add(item("com.fennero.taskkiller", "Aardvark", 1));
            items.add(item("b", "beta", 2));
            items.add(item("a", "Alpha", 3));
            items.sort(comparator);
            assertEquals("a", items.get(0).getPackageName());
            // The app's own row sorts last even though its label, Aardvark, would come first.
            assertEquals("com.fennero.taskkiller", items.get(2).getPackageName());
            // A null label compares as equal to a labelled row instead of throwing.
            assertEquals(0, comparator.compare(item("c", null, 4), item("a", "Alpha", 3)));
        }
    }

    @Test
    public void killableItems() {
        // A null list gives null here, not an empty list.
        assertNull(new TaskListAdapter(app, null, null).getKillableItems());

        List<ProcessInfo> items = new ArrayList<ProcessInfo>();
        items.add(new ProcessInfo("custom_facebook_ad_pkg_name"));
        items.add(item(app.getPackageName(), "Task Killer", 1));
        items.add(item("com.example.alpha", "Alpha", 2));
        items.add(item("com.example.beta", "Beta", 3));
        SettingsPrefs.addToWhiteList(app, "com.example.beta");
        TaskListAdapter adapter = new TaskListAdapter(app, items, null);
        // A probe with only pid 2 finds alpha through pid equality.
        ProcessInfo alpha = items.get(items.indexOf(item(null, null, 2)));
        // The app's own row, the white-listed beta and the unlabelled ad row are all left out, so
        // only alpha can be killed.
        assertEquals(List.of(alpha), adapter.getKillableItems());

        // The index is found by package-name equality. Unchecking this row does not white-list it,
        // unlike an ordinary row.
        adapter.setItemChecked(items.indexOf(new ProcessInfo("custom_facebook_ad_pkg_name")), false);
        assertFalse(SettingsPrefs.isInWhiteList(app, "custom_facebook_ad_pkg_name"));
        adapter.setItemChecked(items.indexOf(alpha), false);
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.example.alpha"));
        assertEquals(List.of(), adapter.getKillableItems());
    }

    @Test
    public void whiteListRoundTrip() {
        SettingsPrefs.addToWhiteList(app, "com.example.alpha");
        // A null name is not stored, so the list holds one entry.
        SettingsPrefs.addToWhiteList(app, null);
        assertEquals(List.of("com.example.alpha"), SettingsPrefs.getWhiteList(app));
        assertFalse(SettingsPrefs.isInWhiteList(app, ""));
        SettingsPrefs.removeFromWhiteList(app, "com.example.alpha");
        assertFalse(SettingsPrefs.isInWhiteList(app, "com.example.alpha"));
        assertTrue(SettingsPrefs.getWhiteList(app).isEmpty());
    }

    @Test
    public void procEntries() throws Exception {
        // The name after the colon is dropped, and the uid is read back from /proc.
        Process parent = startProcess("com.example.alpha:remote", 10001);
        AndroidAppProcess process = new AndroidAppProcess((int) parent.pid());
        assertEquals("com.example.alpha", process.getPackageName());
        assertEquals(10001, process.uid);

        try {
            // No process can have this pid, so reading its entries throws IOException.
            new AndroidAppProcess(Integer.MAX_VALUE);
            fail();
        } catch (IOException e) {
        }
        // A zombie, like a kernel thread, has no command line.
        Process zombieParent = new ProcessBuilder("bash", "-c", "sleep 0 & exec sleep 600").start();
        // This gives the short-lived child time to exit before /proc is scanned.
        Thread.sleep(300);
        for (File entry : new File("/proc").listFiles()) {
            if (entry.getName().matches("\\d+") && Files.readString(entry.toPath().resolve("status"))
                    .contains("PPid:\t" + zombieParent.pid() + "\n")) {
                try {
                    new AndroidAppProcess(Integer.parseInt(entry.getName()));
                    fail();
                } catch (ProcessParseException e) {
                    // Ending the parent lets the zombie be reaped once the expected exception is
                    // seen.
                    zombieParent.destroy();
                    return;
                }
            }
        }
        fail("no zombie");
    }
}
