/*
 * When either wheel changes, recomputes the auto-kill interval from both wheels, saves it and
 * sends command 6 to TaskKillerService.
 */
package com.fennero.taskkiller;

import com.fennero.common.widget.OnWheelChangedListener;
import com.fennero.common.widget.WheelView;

class TimeoutWheelListener implements OnWheelChangedListener {
    final AutoKillActivity activity;
    final WheelView hoursWheel;
    final WheelView minutesWheel;

    TimeoutWheelListener(AutoKillActivity aActivity, WheelView hoursWheel, WheelView minutesWheel) {
        this.activity = aActivity;
        this.hoursWheel = hoursWheel;
        this.minutesWheel = minutesWheel;
    }

    @Override
    public void onChanged(WheelView wheelview, int oldValue, int newValue) {
        // The minutes wheel counts 15-minute steps: hours item 2 and minutes item 3 give 120 + 45
        // = 165 minutes.
        int timeoutInMinutes = hoursWheel.getCurrentItem() * 60 + minutesWheel.getCurrentItem() * 15;
        SettingsPrefs.saveAutoKillInterval(activity, timeoutInMinutes);
        TaskKillerService.sendCommand(activity, 6);
        DebugLog.log("timeout:" + timeoutInMinutes);
    }
}
