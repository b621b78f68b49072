/*
 * Drives the white list screens: IgnoreListActivity with three installed apps, two of them
 * white-listed, and the add screen it opens. No processes are started, since both screens list
 * installed launcher apps whether they are running or not.
 */
package com.fennero.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ListView;

import com.renwu.guanlsiapgjsiagpewt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class IgnoreListTest extends AppHost {
    private static List<String> labels(ListActivity activity) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            labels.add(((ProcessInfo) activity.getListAdapter().getItem(i)).getLabel());
        }
        return labels;
    }

    private static void tick(ListActivity activity, String label) {
        ListView list = activity.getListView();
        int row = labels(activity).indexOf(label);
        // performItemClick reaches onListItemClick, which flips that row's tick. The view can be
        // null because the handler does not use it.
        list.performItemClick(null, row, row);
    }

    private ActivityController<IgnoreListActivity> ignoreList() throws Exception {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
        installApp("com.example.gamma", "Gamma");
        SettingsPrefs.addToWhiteList(app, "com.example.alpha");
        SettingsPrefs.addToWhiteList(app, "com.example.beta");
        // setup takes the activity through create, start and resume, so the adapter is filled.
        return Robolectric.buildActivity(IgnoreListActivity.class).setup();
    }

    @Test
    public void removeFromIgnoreList() throws Exception {
        IgnoreListActivity activity = ignoreList().get();
        assertEquals(2, labels(activity).size());
        assertTrue(labels(activity).containsAll(List.of("Alpha", "Beta")));

        tick(activity, "Alpha");
        activity.findViewById(R.id.remove_sel_btn).performClick();
        // Removal updates the shown rows and the stored white list in the same click.
        assertEquals("[Beta]", labels(activity).toString());
        assertFalse(SettingsPrefs.isInWhiteList(app, "com.example.alpha"));
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.example.beta"));
    }

    @Test
    public void addToIgnoreList() throws Exception {
        ActivityController<IgnoreListActivity> controller = ignoreList();
        IgnoreListActivity activity = controller.get();
        activity.findViewById(R.id.add_ignored_apps_btn).performClick();
        // Robolectric records the started activity instead of launching it, so the add screen is
        // built here from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddIgnoreListActivity add = Robolectric.buildActivity(AddIgnoreListActivity.class, intent).setup().get();
        // Only gamma is offered, as the one installed app that is not white-listed.
        assertEquals("[Gamma]", labels(add).toString());

        tick(add, "Gamma");
        add.findViewById(R.id.add_selected_btn).performClick();
        assertTrue(add.isFinishing());
        assertTrue(SettingsPrefs.isInWhiteList(app, "com.example.gamma"));
        // Pausing and resuming runs onResume, whose reload brings gamma into the list.
        controller.pause().resume();
        assertEquals(3, labels(activity).size());
    }
}
