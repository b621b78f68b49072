/*
 * Changes the label of the wheel that moved according to its new value, using text fields from the
 * activity.
 */
package com.fennero.taskkiller;

import com.fennero.common.widget.OnWheelChangedListener;
import com.fennero.common.widget.WheelView;

class UnitWheelListener implements OnWheelChangedListener {
    final AutoKillActivity activity;

    UnitWheelListener(AutoKillActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onChanged(WheelView wheelview, int oldValue, int newValue) {
        String label = "";
        // Exactly 1 uses minsText, and any other value uses minText.
        switch (newValue) {
            case 1:
                label = activity.minsText;
                break;
            default:
                label = activity.minText;
                break;
        }
        // The label goes on the wheel passed to the callback, so one listener can serve several
        // wheels.
        wheelview.setLabel(label);
    }
}
