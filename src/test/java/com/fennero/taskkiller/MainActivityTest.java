/*
 * Tests the main screen end to end with real processes and fake packages. A fixed set of helpers
 * does the work. start opens the screen; settle joins its memory thread and idles. apps reads the
 * rows without the ad row and marks ticked ones. clickKill and waitForResult press kill and move
 * the looper clock past the delayed result. The tests cover listing, ticking and the white list,
 * killing with its memory message, the review and shortcut prompts, and the ad row.
 */
package com.fennero.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.renwu.guanlsiapgjsiagpewt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppHost {
    /**
     * Package name that marks the ad row; apps() leaves such rows out.
     */
    private static final String AD = "custom_facebook_ad_pkg_name";

    /**
     * Starts the main screen past the first-run shortcut prompt, unless that is what is tried.
     */
    MainActivity start(boolean firstRun) throws Exception {
        SettingsPrefs.setPromptShortcut(app, firstRun);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        settle(activity);
        return activity;
    }

    static void settle(MainActivity activity) throws Exception {
        // Joining the memory thread and then idling lets its UI updates land before the asserts
        // run.
        MemUpdateThread thread = activity.refreshThread;
        if (thread != null) {
            thread.join();
        }
        idle();
    }

    static List<String> apps(MainActivity activity) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            ProcessInfo row = activity.adapter.getItemInfo(i);
            if (!AD.equals(row.getPackageName())) {
                labels.add(row.getLabel() + (row.isChecked() ? " ticked" : ""));
            }
        }
        return labels;
    }

    static int row(MainActivity activity, String packageName) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (packageName.equals(activity.adapter.getItemInfo(i).getPackageName())) {
                return i;
            }
        }
        // Returns -1 when no row has that package.
        return -1;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    void runApps(String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            installApp("com.example." + names[i].toLowerCase(), names[i]);
            // Each app gets its own uid, counting up from 10001.
            startProcess("com.example." + names[i].toLowerCase(), 10001 + i);
        }
    }

    void clickKill(MainActivity activity) throws Exception {
        activity.findViewById(R.id.kill_button).performClick();
        settle(activity);
    }

    /**
     * Lets the result come and the click pause pass.
     */
    void waitForResult(MainActivity activity) throws Exception {
        // Moving the main looper on by 1100 ms runs the result check posted at 1000 ms. Uptime
        // moves with the looper, so the 1000 ms click guard also passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle(activity);
    }

    @Test
    public void listsRunningLauncherApps() throws Exception {
        runApps("beta", "Alpha");
        installApp("com.example.idle", "Idle");
        // A process named after this app's own package runs too, and it must not appear in the
        // list.
        startProcess(app.getPackageName(), 10009);
        SettingsPrefs.addToWhiteList(app, "com.example.beta");
        setAvailMemory(MemoryUtils.totalMemory / 4);

        MainActivity activity = start(false);

        // Alpha is ticked to kill and white-listed beta shows unticked. Idle, with no running
        // process, and this app itself are both absent.
        assertEquals("[Alpha ticked, beta]", apps(activity).toString());
        assertTrue(activity.adapter.getItemInfo(row(activity, "com.example.alpha")).getIcon(activity) != null);
        String label = activity.memoryInfo.getText().toString();
        assertTrue(label, label.startsWith("Memory used: 75% (")
                && label.endsWith("/" + MemoryUtils.totalMemory / 1048576 + " MB)"));
        assertEquals(75, activity.memoryProgress.getProgress());
    }

    @Test
    public void tickOrUntickWhiteLists() throws Exception {
        runApps("Alpha");
        MainActivity activity = start(false);
        ListView list = (ListView) activity.findViewById(R.id.task_list);
        int row = row(activity, "com.example.alpha");

        // Unticking by a row click white-lists alpha, and a reload keeps it unticked.
        list.performItemClick(null, row, row);
        assertEquals("[Alpha]", apps(activity).toString());
        assertTrue(SettingsPrefs.isInWhiteList(activity, "com.example.alpha"));
        activity.adapter.reload();
        assertEquals("[Alpha]", apps(activity).toString());

        View view = activity.adapter.getView(row(activity, "com.example.alpha"), null, list);
        // The checkbox in the row view ticks alpha again and takes it off the white list.
        view.findViewById(R.id.checkbox).performClick();
        assertEquals("[Alpha ticked]", apps(activity).toString());
        assertFalse(SettingsPrefs.isInWhiteList(activity, "com.example.alpha"));
    }

    @Test
    public void killsTickedAppsAndTellsMemoryFreed() throws Exception {
        runApps("Alpha", "Beta", "Gamma");
        SettingsPrefs.addToWhiteList(app, "com.example.gamma");
        setAvailMemory(MemoryUtils.totalMemory / 4);
        MainActivity activity = start(false);

        clickKill(activity);
        assertEquals("[Gamma]", apps(activity).toString());
        // The shadow records only the last package killed, and the kill order is not fixed, so
        // either ticked app may show here.
        String killed = shadowOf(am).getBackgroundPackage();
        assertTrue(killed, killed.equals("com.example.alpha") || killed.equals("com.example.beta"));
        assertEquals(1, TaskKillerService.getKillList(app).size());
        assertEquals(2, SettingsPrefs.getKillTaskCount(app));

        // Raising free memory by 300 MB before the check gives (total/4 + 300 MB - total/4) /
        // 1048576 = 300 in the message.
        setAvailMemory(MemoryUtils.totalMemory / 4 + 300 * 1048576L);
        waitForResult(activity);
        assertEquals("2 apps killed, 300 MB freed", ShadowToast.getTextOfLatestToast());
        assertEquals(TaskKillerService.getMemoryPercent(), activity.memoryProgress.getProgress());
        assertTrue(activity.memoryPercent < 75);
    }

    @Test
    public void tellsWhenNothingFreedOrTicked() throws Exception {
        runApps("Alpha");
        MainActivity activity = start(false);

        // The second click comes within 1000 ms of the first on the paused clock, so it is
        // ignored. The first click's result is still pending, so no toast has shown yet.
        clickKill(activity);
        clickKill(activity);
        assertEquals(0, ShadowToast.shownToastCount());
        waitForResult(activity);
        // Free memory did not change, so 0 MB was freed.
        assertEquals("No memory freed", ShadowToast.getTextOfLatestToast());

        // The list is empty after the kill, so the hint shows.
        clickKill(activity);
        assertEquals("Select the apps to kill first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewPromptOnKill() throws Exception {
        runApps("Alpha", "Beta");
        // A saved total of 10 meets the prompt threshold.
        SettingsPrefs.saveKillTaskCount(app, 10);
        SettingsPrefs.addToWhiteList(app, "com.example.beta");
        MainActivity activity = start(false);

        clickKill(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The prompt holds back the kill, so both rows are still there.
        assertEquals(2, apps(activity).size());
        // The negative button still kills alpha and leaves the review prompt on.
        click(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[Beta]", apps(activity).toString());
        assertTrue(SettingsPrefs.isPromptReview(app));

        waitForResult(activity);
        // Beta is ticked by hand, although white-listed, so there is something to kill.
        activity.adapter.setItemChecked(row(activity, "com.example.beta"), true);
        clickKill(activity);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button kills beta and turns the review prompt off.
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", apps(activity).toString());
        assertFalse(SettingsPrefs.isPromptReview(app));

        waitForResult(activity);
        clickKill(activity);
        // No new dialog shows: with prompting off and nothing ticked, the hint toast shows
        // instead.
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Select the apps to kill first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortcutPromptOnFirstStart() throws Exception {
        MainActivity activity = start(true);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        click(prompt, DialogInterface.BUTTON_POSITIVE);

        // The last broadcast sent is the shortcut install.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Task Killer", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // A second start shows no new prompt, because the first start cleared the flag.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void oneAdRowNeverKilled() throws Exception {
        runApps("Alpha", "Beta", "Gamma", "Delta");
        MainActivity activity = start(false);
        ListView list = (ListView) activity.findViewById(R.id.task_list);
        int ad = row(activity, AD);
        // The ad row draws its own layout, which has an ad title.
        assertFalse(activity.adapter.getView(ad, null, list).findViewById(R.id.ad_title) == null);

        clickKill(activity);
        // All four apps were ticked and killed; only the ad row is left.
        assertEquals("[]", apps(activity).toString());
        assertEquals(1, activity.adapter.getCount());
        // Refreshing the service's list and idling brings back the four apps, since their
        // processes still run, beside the same single ad row.
        service.get().refreshTaskList();
        idle();
        assertEquals(4, apps(activity).size());
        assertEquals(5, activity.adapter.getCount());
    }
}
