/*
 * Robolectric tests of the settings screen, opened the way the main screen's settings button opens
 * it. They check the title and skin colours, the screens that two buttons start, the about
 * dialog's message and buttons, and the market link for new free apps. The startedBy helper clicks
 * a button and reports the next started activity as its short class name, or as its data URI when
 * the intent names no component.
 */
package com.fennero.taskkiller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.renwu.guanlsiapgjsiagpewt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsActivityTest extends AppHost {
    /**
     * The settings screen as the main screen's settings button opens it.
     */
    private SettingsActivity openSettings() throws Exception {
        // The shortcut prompt is switched off before the main screen is built.
        SettingsPrefs.setPromptShortcut(app, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runServices();
        MainActivityTest.settle(main);
        main.findViewById(R.id.settings_btn).performClick();
        // The intent that the settings button actually fired is reused, so the settings activity
        // starts with the same extras the app gives it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static String startedBy(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are named by their short class name, for example .AutoKillActivity;
        // market links carry only data, so their URI is returned.
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getData().toString();
    }

    @Test
    public void settingsScreenWithSkin() throws Exception {
        SettingsActivity settings = openSettings();

        assertEquals("Settings", ((TextView) settings.findViewById(R.id.title)).getText().toString());
        int titleBar = ((ColorDrawable) settings.findViewById(R.id.title_bar).getBackground()).getColor();
        int separator = ((ColorDrawable) settings.findViewById(R.id.separator_4).getBackground()).getColor();
        // Different colours on the title bar and the separator show that the skin reached each
        // view separately.
        assertTrue(titleBar != separator);
        assertEquals(".AutoKillActivity", startedBy(settings, R.id.auto_kill_btn));
        assertEquals(".IgnoreListActivity", startedBy(settings, R.id.ignore_list_btn));
        settings.findViewById(R.id.back_btn).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutDialog() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.about_btn).performClick();

        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Task Killer\nVersion 1.0\nContact: feedback@mail.example",
                shadowOf(about).getMessage().toString());
        // Click handlers run only once the looper is idled, so idle comes before the started
        // activity is read.
        about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("market://search?q=pub:Fennero", shadowOf(settings).getNextStartedActivity().getData().toString());

        settings.findViewById(R.id.about_btn).performClick();
        // The positive button only closes the dialog and starts nothing.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(about.isShowing());
    }

    @Test
    public void topNewFreeApps() throws Exception {
        SettingsActivity settings = openSettings();
        assertEquals("market://apps/collection/topselling_new_free", startedBy(settings, R.id.top_new_free_btn));
    }
}
