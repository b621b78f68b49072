package com.fennero.taskkiller;

import com.fennero.common.widget.OnWheelChangedListener;
import com.fennero.common.widget.WheelView;

class UnitWheelListener implements OnWheelChangedListener {
    final AutoKillActivity activity;

    UnitWheelListener(AutoKillActivity aActivity) {
        activity = aActivity;
    }

    @Override
    public void onChanged(WheelView wheelview, int i, int j) {
        String label = "";
        // j is the new value. Exactly 1 uses minsText, and any other value uses minText.
        switch (j) {
            case 1:
                label = activity.minsText;
                break;
            default:
                label = activity.minText;
                break;
        }
        wheelview.setLabel(label);
    }
}
