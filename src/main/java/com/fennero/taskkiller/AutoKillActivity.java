/*
 * Shows the stored auto kill interval, kept in minutes, on two wheels: an hour wheel from 0 to 23
 * and a step wheel from 0 to 3, each step worth 15 minutes, so the longest interval is 23 h 45
 * min. One TimeoutWheelListener follows both wheels and handles every turn. A UnitWheelListener
 * follows the step wheel only.
 */
package com.fennero.taskkiller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.fennero.common.skins.SkinHelper;
import com.fennero.common.widget.WheelView;
import com.renwu.guanlsiapgjsiagpewt.R;

/**
 * Sets the auto kill interval on two wheels, hours and 15 minute steps. Each turn is saved and
 * told to the service by TimeoutWheelListener.
 */
public class AutoKillActivity extends Activity implements View.OnClickListener {
    String minText;
    String minsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_kill_activity);
        SkinHelper.applyTitleBar(this, R.id.title_bar, R.id.parent_layout, 1);
        SkinHelper.applyTitle(this, R.id.title, 1);
        findViewById(R.id.back_btn).setOnClickListener(this);
        minText = getString(R.string.timeout_min);
        minsText = getString(R.string.timeout_mins);

        WheelView hoursWheel = (WheelView) findViewById(R.id.mins);
        hoursWheel.setMaxValue(23);
        WheelView minutesWheel = (WheelView) findViewById(R.id.secs);
        minutesWheel.setMaxValue(3);
        int interval = SettingsPrefs.getAutoKillInterval(this);
        hoursWheel.setCurrentItem(interval / 60);
        // Example: 75 minutes gives hour 75 / 60 = 1 and step 75 % 60 / 15 = 1. A stored value
        // that is not a multiple of 15 shows as the step below it.
        minutesWheel.setCurrentItem(interval % 60 / 15);

        UnitWheelListener unitListener = new UnitWheelListener(this);
        // The unit listener is run once by hand for the starting step. The listeners are added
        // only after the wheels are set, so the setCurrentItem calls above reach none of them and
        // nothing is saved again at start.
        unitListener.onChanged(minutesWheel, 0, minutesWheel.getCurrentItem());
        TimeoutWheelListener timeoutListener = new TimeoutWheelListener(this, hoursWheel, minutesWheel);
        hoursWheel.addChangingListener(timeoutListener);
        minutesWheel.addChangingListener(timeoutListener);
        minutesWheel.addChangingListener(unitListener);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
