/*
 * Robolectric tests of TaskKillerService. They cover the white list it builds on first run and
 * after an app upgrade, the white-listing it does on package-added broadcasts, the numbered
 * commands that change auto-kill state and the memory percent, and the kill list it scans from
 * real host processes. restart destroys any running service and sends command 2, so runServices
 * builds a fresh instance. The tests read the shared service controller and app from AppHost.
 */
package com.fennero.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import org.junit.Test;

public class TaskKillerServiceTest extends AppHost {
    private TaskKillerService restart() {
        // Without destroying the old controller, runServices would hand the command to the
        // instance already running and first-run logic would not run again.
        if (service != null) {
            service.destroy();
            service = null;
        }
        TaskKillerService.sendCommand(app, 2);
        return runServices();
    }

    /**
     * A service that needs BIND_INPUT_METHOD is what makes the package count as a keyboard here.
     */
    private void installKeyboard(String packageName) throws Exception {
        installApp(packageName, "Keyboard");
        ServiceInfo ime = new ServiceInfo();
        ime.packageName = packageName;
        ime.name = packageName + ".Ime";
        ime.permission = "android.permission.BIND_INPUT_METHOD";
        ime.applicationInfo = app.getPackageManager().getApplicationInfo(packageName, 0);
        shadowOf(app.getPackageManager()).addOrUpdateService(ime);
    }

    private void packageAdded(String packageName) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        // The receiver runs only when the looper is idled, so the white list is checked after
        // this.
        idle();
    }

    @Test
    public void newInputMethodsAndAudioPlayersAreWhiteListed() throws Exception {
        restart();
        installKeyboard("com.example.keyboard");
        installApp("com.example.player", "Player");
        // A VIEW filter on the content scheme is the only thing that marks the player for
        // white-listing.
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
        audio.addDataScheme("content");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.player", "com.example.player.Main"), audio);
        installApp("com.example.plain", "Plain");
        // Only the plain app gets a running process, so after the reload it is the one row in the
        // kill list.
        startProcess("com.example.plain", 10001);

        packageAdded("com.example.keyboard");
        packageAdded("com.example.player");
        packageAdded("com.example.plain");
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.example.keyboard"));
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.example.player"));
        assertFalse(SettingsPrefs.isInWhiteList(app, "com.example.plain"));
        // The launcher map was reloaded, so the new app's process is listed.
        service.get().refreshTaskList();
        assertEquals(1, TaskKillerService.getKillList(app).size());
    }

    @Test
    public void firstRunWhiteList() throws Exception {
        installKeyboard("com.example.keyboard");
        // The keyboard is installed before the first start, so the first-run list takes it.
        restart();
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.example.keyboard"));
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.fennero.callblocker"));

        installKeyboard("com.example.keyboard2");
        SettingsPrefs.removeFromWhiteList(app, "com.fennero.callblocker");
        // The same version starts again without redoing the first-run list: the new keyboard is
        // not added and the removed entry stays removed.
        restart();
        assertFalse(SettingsPrefs.isInWhiteList(app, "com.example.keyboard2"));
        assertFalse(SettingsPrefs.isInWhiteList(app, "com.fennero.callblocker"));

        // A new versionName counts as an upgrade, so the first-run list is applied again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        restart();
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.fennero.callblocker"));
    }

    @Test
    public void commands() throws Exception {
        TaskKillerService killer = restart();
        SettingsPrefs.saveAutoKillInterval(app, 45);
        // Half of total memory free gives the 50 percent asserted below.
        setAvailMemory(MemoryUtils.totalMemory / 2);
        for (int command : new int[] {4, 6, 1}) {
            // The commands are queued and handled in order by the single runServices call.
            TaskKillerService.sendCommand(app, command);
        }
        runServices();
        assertTrue(killer.autoKillActive);
        assertEquals(45, killer.autoKillInterval);
        assertEquals(50, TaskKillerService.getMemoryPercent());
        TaskKillerService.sendCommand(app, 5);
        runServices();
        assertFalse(killer.autoKillActive);
        // A null intent with an unknown command still returns START_STICKY.
        assertEquals(Service.START_STICKY, killer.onStartCommand(null, 0, 9));
    }

    @Test
    public void scanKeepsRunningLauncherAppsOnly() throws Exception {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.radio.fm", "Radio");
        Process alpha = startProcess("com.example.alpha", 10001);
        startProcess("com.example.radio.fm", 10002);
        // Only alpha is both a launcher app and not a system process. The radio name is a system
        // process, the daemon has no launcher entry, and the app's own process is left out.
        startProcess("com.example.daemon", 10003);
        startProcess(app.getPackageName(), 10004);
        restart();
        assertEquals(1, TaskKillerService.getKillList(app).size());
        assertEquals("Alpha", ((ProcessInfo) TaskKillerService.getKillList(app).get(0)).getLabel());

        alpha.destroy();
        // waitFor makes sure the pid has left /proc before the list is scanned again.
        alpha.waitFor();
        service.get().refreshTaskList();
        assertEquals(0, TaskKillerService.getKillList(app).size());
    }
}
