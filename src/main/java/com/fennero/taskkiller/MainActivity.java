/*
 * Main screen: shows the kill list from TaskKillerService with a memory usage label and bar, and
 * lets the user tick rows and kill the ticked apps. onCreate binds the list, registers
 * KillerReceiver and sends the service a first command. onResume and onPause send further
 * commands, so the service hears each time the screen comes and goes. A kill click must pass a
 * one-second guard and, when due, a review prompt. killTasks then kills the apps, saves a running
 * total and posts a check that compares free memory before and after. Memory figures are drawn by
 * a MemUpdateThread, at most one at a time.
 */
package com.fennero.taskkiller;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.fennero.common.customdialog.CustomDialogBuilder;
import com.fennero.common.skins.SkinHelper;
import com.renwu.guanlsiapgjsiagpewt.R;

import java.util.ArrayList;

/**
 * The kill list with the memory label and bar. KillerReceiver reloads the list on each service
 * update and kills on the service's auto-kill broadcast while this screen shows.
 */
public class MainActivity extends Activity implements ListChangeListener, AdListener,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * A kill click this soon after the last recorded click is ignored.
     */
    private static final long CLICK_INTERVAL = 1000;
    /**
     * The review prompt shows once this many apps have been killed in all.
     */
    private static final int REVIEW_PROMPT_KILL_COUNT = 10;

    TaskListAdapter adapter;
    TextView memoryInfo;
    ProgressBar memoryProgress;
    int memoryPercent = 0;
    boolean destroyed = false;
    MemUpdateThread refreshThread = null;
    private KillerReceiver receiver;
    private final Handler handler = new Handler();
    /**
     * Starting at minus CLICK_INTERVAL lets the very first click through: at uptime 0, 0 - (-1000)
     * = 1000, which is not below 1000.
     */
    private long lastClickTime = -CLICK_INTERVAL;
    /**
     * Free bytes read just before the last kill, kept here so checkKillResult can compare against
     * them later.
     */
    private long availMemoryBeforeKill = 0;
    /**
     * Number of apps in the last kill; it is shown in the result message.
     */
    private int killedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SkinHelper.applyTitleBar(this, R.id.title_bar, R.id.parent_layout, 1);
        SkinHelper.applyTitle(this, R.id.title, 1);
        memoryInfo = (TextView) findViewById(R.id.memory_info);
        memoryProgress = (ProgressBar) findViewById(R.id.memory_progress);
        ListView taskList = (ListView) findViewById(R.id.task_list);
        // The rows come from the kill list that TaskKillerService holds statically; the tests see
        // that list shrink after a kill.
        adapter = new TaskListAdapter(this, TaskKillerService.getKillList(this), this);
        taskList.setAdapter(adapter);
        taskList.setOnItemClickListener(this);
        findViewById(R.id.kill_button).setOnClickListener(this);
        findViewById(R.id.settings_btn).setOnClickListener(this);

        // The receiver hears two actions: list updates and the service's auto-kill request. It is
        // registered before the first command, so a broadcast sent in reply cannot be missed.
        receiver = new KillerReceiver(this);
        IntentFilter filter = new IntentFilter("com.fennero.taskkiller.update_task_list");
        filter.addAction("com.fennero.taskkiller.auto_kill");
        registerReceiver(receiver, filter);
        TaskKillerService.sendCommand(this, 2);
        // true makes the memory figures be read afresh before they are first drawn.
        updateMemoryInfo(true);

        // The flag is cleared before the dialog shows, so the shortcut prompt appears on the first
        // start only, whichever button is pressed.
        if (SettingsPrefs.isPromptShortcut(this)) {
            SettingsPrefs.setPromptShortcut(this, false);
            new CustomDialogBuilder(this).setMessage(getString(R.string.prompt_shortcut))
                    .setPositiveButton(R.string.common_dialog_ok, new DialogConfirmListener(this))
                    .setNegativeButton(R.string.common_dialog_cancel, new EmptyClickListener(this))
                    .create().show();
        }
        // The ad loads in the background. onAdLoaded then hands it to the adapter, which shows it
        // as one extra row that is never killed.
        NativeAd nativeAd = new NativeAd(this, "task_list");
        nativeAd.setAdListener(this);
        nativeAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaskKillerService.sendCommand(this, 4);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaskKillerService.sendCommand(this, 5);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Pairs with the registerReceiver in onCreate; a receiver left registered would keep this
        // destroyed activity reachable.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adapter.setNativeAd((NativeAd) ad);
    }

    @Override
    public void onItemChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row click flips the row's tick through the adapter. The adapter also changes the white
        // list, as MainActivityTest checks.
        adapter.setItemChecked(position, !adapter.getItemInfo(position).isChecked());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.settings_btn:
            startActivity(new Intent(this, SettingsActivity.class));
            break;

        case R.id.kill_button:
            // Example: a click at uptime 5000 ms followed by one at 5400 ms gives 400 < 1000, so
            // the second is dropped. The time is recorded before the prompt or the kill, so a
            // quick second tap during either is dropped too.
            if (SystemClock.uptimeMillis() - lastClickTime < CLICK_INTERVAL) {
                break;
            }
            recordClickTime();
            // When the prompt shows, killTasks is not called here; the kill waits on the dialog's
            // buttons. The prompt is due while its flag is on and the saved kill total is at least
            // 10.
            if (SettingsPrefs.isPromptReview(this)
                    && SettingsPrefs.getKillTaskCount(this) >= REVIEW_PROMPT_KILL_COUNT) {
                new CustomDialogBuilder(this).setMessage(getString(R.string.common_give_5_start_prompt))
                        .setPositiveButton(R.string.common_dialog_never, new ConfirmClickListener(this))
                        .setNegativeButton(R.string.common_dialog_later, new DismissClickListener(this))
                        .create().show();
            } else {
                killTasks();
            }
            break;
        }
    }

    void recordClickTime() {
        lastClickTime = SystemClock.uptimeMillis();
    }

    /**
     * Kills the ticked apps, takes their rows off and tells the result about a second later, once
     * the system has freed their memory.
     */
    void killTasks() {
        ArrayList items = adapter.getKillableItems();
        // null and empty both mean nothing is ticked. The user gets a hint, and neither the memory
        // figures nor the saved count change.
        if (items == null || items.isEmpty()) {
            Toast.makeText(this, R.string.sel_app_to_kill, Toast.LENGTH_SHORT).show();
            return;
        }
        // Memory is read again first, so the before figure is current rather than left over from
        // an older update.
        TaskKillerService.updateMemory(this);
        availMemoryBeforeKill = TaskKillerService.getAvailMemory();
        for (Object item : items) {
            // Each app is killed and its row removed in the same pass. The list is redrawn only
            // once, after the loop.
            MemoryUtils.killApp(this, (ProcessInfo) item, false);
            adapter.removeItem((ProcessInfo) item);
        }
        adapter.notifyDataSetChanged();
        killedCount = items.size();
        // The saved total grows by this kill's count. Example: a total of 10 plus 2 apps saves 12.
        SettingsPrefs.saveKillTaskCount(this, SettingsPrefs.getKillTaskCount(this) + killedCount);
        // Posted on this activity's handler, so it runs on the main thread 1000 ms later.
        handler.postDelayed(new RefreshRunnable(this), 1000);
    }

    void checkKillResult() {
        TaskKillerService.updateMemory(this);
        // Integer division by 1048576, the bytes in a MB, rounds toward zero. Example: 300 *
        // 1048576 more free bytes gives 300. A rise under 1 MB, or a drop, gives 0 or less and the
        // no-memory message.
        long freedMb = (TaskKillerService.getAvailMemory() - availMemoryBeforeKill) / 1048576;
        if (freedMb > 0) {
            Toast.makeText(this, getString(R.string.kill_result, killedCount, freedMb), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.no_memory_freed, Toast.LENGTH_SHORT).show();
        }
        // false here, because memory was just read above and needs no second read.
        updateMemoryInfo(false);
    }

    /**
     * Shows the memory figures, read anew when update is set; the bar walks on a MemUpdateThread
     * unless one is still running.
     */
    void updateMemoryInfo(boolean update) {
        if (update) {
            TaskKillerService.updateMemory(this);
        }
        // The null check and the start share this activity's lock, so two calls cannot both see
        // null and start two threads. While refreshThread is set, a call starts nothing new.
        synchronized (this) {
            if (refreshThread == null) {
                refreshThread = new MemUpdateThread(this);
                refreshThread.start();
            }
        }
    }

    void createShortcut() {
        // The shortcut carries an explicit MAIN/LAUNCHER intent for this activity, so tapping it
        // opens the app the same way its launcher icon does.
        Intent launch = new Intent(this, MainActivity.class);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // This is the launcher's install-shortcut broadcast; it takes the launch intent, the name
        // and the icon resource as extras.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.task_killer_app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(this, R.drawable.default_icon));
        sendBroadcast(shortcut);
    }
}
