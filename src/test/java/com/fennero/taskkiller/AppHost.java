/*
 * Base class for Robolectric tests that stands in for the Android system around the app.
 * Subclasses install fake packages, start real Linux processes with chosen names and uids, and set
 * the free memory. They then call runServices to deliver the service intents the app queued. The
 * @After method destroys the service and the processes and resets static state, so each test
 * starts fresh.
 */
package com.fennero.taskkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part for the app: runs the services it starts, installs apps and starts their
 * processes, and clears what one run leaves in the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * Tests read kills back from the shadow of this activity manager.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    /**
     * Stays null until runServices sees the first started-service intent.
     */
    protected ServiceController<TaskKillerService> service;
    private final List<Process> processes = new ArrayList<Process>();
    private int startId = 0;

    /**
     * Delivers every intent the app started to the one TaskKillerService, created on the first.
     */
    protected TaskKillerService runServices() {
        Intent intent;
        // getNextStartedService takes each intent off the shadow's queue, so each is delivered
        // once. Intents started while the service runs are picked up by the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                // The service is built and created once, from the first intent; later intents go
                // to the same instance.
                service = Robolectric.buildService(TaskKillerService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // Idling the main looper runs the work the service posted to it.
        idle();
        // Returns null when the app has not started any service yet.
        return service == null ? null : service.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void setAvailMemory(long avail) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = avail;
        // Total stays at MemoryUtils.totalMemory, so the percentage follows the given free figure.
        // Example: free set to a quarter of total gives 75% used.
        info.totalMem = MemoryUtils.totalMemory;
        shadowOf(am).setMemoryInfo(info);
    }

    /**
     * An app with a launcher activity that runs in a process of its package's name.
     */
    protected void installApp(String packageName, String label) throws Exception {
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = packageName;
        // The process name equals the package name, which is the name startProcess gives the real
        // process.
        appInfo.processName = packageName;
        appInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.processName = packageName;
        activity.applicationInfo = appInfo;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1";
        info.applicationInfo = appInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        // This MAIN/LAUNCHER filter is what makes the app count as a launcher app.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /**
     * A running process of that name under its own uid, as Android gives each app one.
     */
    protected Process startProcess(String name, int uid) throws Exception {
        // setpriv sets the real and effective uid and gid to the given uid and drops extra groups.
        // bash's exec -a then starts sleep under the given name, so /proc shows that name and uid.
        // Changing the uid needs root or the matching capability.
        Process process = new ProcessBuilder("setpriv", "--reuid=" + uid, "--regid=" + uid, "--clear-groups",
                "bash", "-c", "exec -a " + name + " sleep 600").start();
        processes.add(process);
        // Gives the child time to exec before the app reads /proc.
        Thread.sleep(200);
        return process;
    }

    @After
    public void stopHost() throws Exception {
        if (service != null) {
            service.destroy();
        }
        for (Process process : processes) {
            process.destroy();
        }
        // Static fields outlive a single test, so the prefs held there are dropped and the shared
        // kill list is emptied.
        setStatic(SettingsPrefs.class, "defaultPrefs", null);
        setStatic(SettingsPrefs.class, "whiteListPrefs", null);
        ((List) getStatic(TaskKillerService.class, "killList")).clear();
        // Process.destroy does not wait for the process to exit; this pause gives the processes
        // time to end.
        Thread.sleep(600);
    }

    /**
     * Reads a static field by name, private or not, by turning off access checks; the null
     * argument means no instance.
     */
    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
