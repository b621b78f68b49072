/*
 * Checks the auto kill interval on its way from the wheels to the service, and the service's timed
 * kill. The first test turns the wheels and reads back both the stored interval and the one
 * delivered to the service. The second sets lastAutoKillTime into the past and waits in real time
 * for the service to act.
 */
package com.fennero.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fennero.common.widget.WheelView;
import com.renwu.guanlsiapgjsiagpewt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

public class AutoKillTest extends AppHost {
    @Test
    public void wheelsSetTheInterval() throws Exception {
        SettingsPrefs.saveAutoKillInterval(app, 75);
        TaskKillerService.sendCommand(app, 2);
        TaskKillerService service = runServices();
        AutoKillActivity activity = Robolectric.buildActivity(AutoKillActivity.class).setup().get();
        WheelView hours = (WheelView) activity.findViewById(R.id.mins);
        WheelView steps = (WheelView) activity.findViewById(R.id.secs);
        // 75 minutes gives hour 75 / 60 = 1 and step 75 % 60 / 15 = 1.
        assertEquals(1, hours.getCurrentItem());
        assertEquals("1 mins", steps.getDisplayedValues()[steps.getCurrentItem()]);

        hours.setCurrentItem(0);
        steps.setCurrentItem(2);
        // The turns were saved at once: 0 * 60 + 2 * 15 = 30.
        assertEquals(30, SettingsPrefs.getAutoKillInterval(app));
        assertEquals("2 min", steps.getDisplayedValues()[steps.getCurrentItem()]);
        // The service sees the new interval only after the intent the listener queued is
        // delivered.
        runServices();
        assertEquals(30, service.autoKillInterval);
    }

    @Test
    public void serviceKillsOncePerInterval() throws Exception {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
        startProcess("com.example.alpha", 10001);
        startProcess("com.example.beta", 10002);
        SettingsPrefs.addToWhiteList(app, "com.example.beta");
        SettingsPrefs.saveAutoKillInterval(app, 15);
        TaskKillerService.sendCommand(app, 2);
        runServices();
        // Both apps are on the kill list, the white-listed beta included.
        assertEquals(2, TaskKillerService.getKillList(app).size());

        // 16 s ago is well short of the 15 minute interval, so after the wait nothing has been
        // killed.
        TaskKillerService.lastAutoKillTime = System.currentTimeMillis() - 16000;
        Thread.sleep(1200);
        assertNull(shadowOf(am).getBackgroundPackage());

        // Now 15 min 1 s ago, which is past due. Alpha is killed, while white-listed beta stays
        // and is all the list holds.
        TaskKillerService.lastAutoKillTime = System.currentTimeMillis() - 15 * 60000 - 1000;
        Thread.sleep(1200);
        assertEquals("com.example.alpha", shadowOf(am).getBackgroundPackage());
        assertEquals("com.example.beta", ((ProcessInfo) TaskKillerService.getKillList(app).get(0)).getPackageName());
        assertEquals(1, TaskKillerService.getKillList(app).size());

        // While the main screen shows, it is asked to kill, once.
        final AtomicInteger asked = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                asked.incrementAndGet();
            }
        }, new IntentFilter("com.fennero.taskkiller.auto_kill"));
        TaskKillerService.sendCommand(app, 4);
        runServices();
        TaskKillerService.lastAutoKillTime = System.currentTimeMillis() - 15 * 60000 - 1000;
        // The auto-kill broadcast is queued on the main looper, so the looper is idled after the
        // wait before counting.
        Thread.sleep(1600);
        idle();
        assertEquals(1, asked.get());
    }
}
