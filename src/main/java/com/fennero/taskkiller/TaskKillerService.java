/*
 * A started, sticky background service that keeps a shared kill list of running launchable apps
 * and memory figures for the UI. onCreate loads the launcher process table, scans running
 * processes and starts an AutoKillThread tied to startTime. That thread refreshes the list every
 * 15 seconds and calls autoKill when the interval passes. Other code drives the service through
 * sendCommand, whose integer command handleCommand runs. Results are shared through static fields:
 * the kill list, guarded by its own monitor, the app info cache, and the memory figures. Refreshes
 * and kills are announced with broadcasts.
 */
package com.fennero.taskkiller;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;

import com.renwu.guanlsiapgjsiagpewt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskKillerService extends Service {
  /**
   * The auto-kill thread holds this monitor around each refresh and auto kill check.
   */
  public static Object lock = new Object ();
  static long lastUpdateTime = 0;
  static  long lastAutoKillTime = 0;

  /**
   * Maps each launcher activity's process name to its ResolveInfo. Only processes found here are
   * put on the kill list.
   */
  private static Hashtable launcherProcesses = new Hashtable ();
  private static int memoryPercent = 0;
  private static long availMemory = 0;
  private static ArrayList killList = new ArrayList ();
  public static Map appInfoCache = new HashMap ();
  ArrayList homePackages = new ArrayList ();
  private Hashtable processCache = new Hashtable ();
  PackageChangeReceiver receiver;
  /**
   * Set in onCreate and cleared to 0 in onDestroy. The auto-kill thread stops once this differs
   * from the value it was started with.
   */
  long startTime = 0;
  int autoKillInterval = 0;
  String pendingPackage = null;
  /**
   * When true, autoKill broadcasts instead of killing. Set by commands 4 and 5.
   */
  boolean autoKillActive = false;
  Handler handler = new Handler ();

  public static int getMemoryPercent () {
    return memoryPercent;
  }

  /**
   * Returns the cached entry, or builds one from the package manager. An entry is cached only when
   * an icon was found and every lookup succeeded. A failure returns null and caches nothing, so
   * the next call tries again.
   */
  public static AppCacheEntry getAppInfo (Context context, String packageName) {
    AppCacheEntry entry = null;
    synchronized (appInfoCache) {
      if (appInfoCache.containsKey (packageName))
        entry = ((AppCacheEntry) appInfoCache.get (packageName));
      else {
        PackageManager pm = context.getPackageManager ();
        try {
          Drawable icon = pm.getApplicationIcon (packageName);
          if (icon != null) {
            Bitmap bitmap = IconRenderer.renderIcon (icon, context);
            entry = new AppCacheEntry ();
            entry.icon = bitmap;
            entry.appInfo = pm.getApplicationInfo (packageName, PackageManager.GET_META_DATA);
            entry.label = pm.getApplicationLabel (entry.appInfo).toString ();
            appInfoCache.put (packageName, entry);
          }
        } catch (Exception e) {
          entry = null;
        }
      }
    }
    return entry;
  }

  public static void updateMemory (Context context) {
    long availMem = MemoryUtils.getAvailableMemory (context);
    // Percent of total memory in use, for example total 2000 and available 500 gives 1500*100/2000
    // = 75.
    int percent = (int) ((MemoryUtils.totalMemory - availMem) * 100 / MemoryUtils.totalMemory);
    if (availMem != availMemory || memoryPercent != percent) {
      availMemory = availMem;
      memoryPercent = percent;
    }
  }

  /**
   * Starts the service, or sends to the running one, with the command id that handleCommand reads.
   */
  public static void sendCommand (Context context, int command) {
    Intent intent = new Intent (context, TaskKillerService.class);
    intent.putExtra ("start_command_id", command);
    context.startService (intent);
  }

  public static void removeProcess (Context context, ProcessInfo entry) {
    if (entry != null) {
      synchronized (killList) {
        killList.remove (entry);
        // Stamping the update time keeps the auto-kill thread from doing a full rescan for another
        // 15 seconds.
        lastUpdateTime = System.currentTimeMillis ();
      }
    }
  }

  public static long getAvailMemory () {
    return availMemory;
  }

  public static ArrayList getKillList (Context context) {
    ArrayList result = null;
    synchronized (killList) {
      // Hands out a copy, so callers can iterate without holding the kill list's lock while the
      // service changes it.
      result = (ArrayList)killList.clone ();
    }
    return result;
  }

  /**
   * Rebuilds the launcher process table. On the very first run it also white-lists input method
   * apps. Once per version name it white-lists a fixed set of packages.
   */
  final synchronized void loadLauncherApps () {
    boolean first = SettingsPrefs.isFirstRun (this);
    TaskKillerService.launcherProcesses.clear ();
    Intent mainIntent = new Intent (Intent.ACTION_MAIN, null);
    mainIntent.addCategory (Intent.CATEGORY_LAUNCHER);
    List list = getPackageManager ().queryIntentActivities (mainIntent, 0);
    for (int i = 0; i < list.size (); i ++) {
      ResolveInfo info = (ResolveInfo) list.get (i);
      if (info.activityInfo != null && info.activityInfo.processName != null) {
        TaskKillerService.launcherProcesses.put (info.activityInfo.processName, info);
        if (first && MemoryUtils.hasInputMethodService (this, info.activityInfo.packageName))
          SettingsPrefs.addToWhiteList (this, info.activityInfo.packageName);
      }
    }
    // Cleared after one pass, so input method apps are added automatically only on the first load
    // ever.
    SettingsPrefs.setFirstRun (this, false);
    
    if (SettingsPrefs.isVersionFirstRun(this)) {
      SettingsPrefs.addToWhiteList (this, "com.enlightment.appslocker");
      SettingsPrefs.addToWhiteList (this, "com.fennero.callblocker");
      SettingsPrefs.addToWhiteList (this, "com.fennero.shakeflashlight");
      SettingsPrefs.addToWhiteList (this, "com.enlightment.voicecallrecorder");
      SettingsPrefs.addToWhiteList (this, "com.enlightment.voicerecorder");
      SettingsPrefs.addToWhiteList (this, "com.enlightment.screenshot");
      SettingsPrefs.addToWhiteList (this, "com.enlightment.onetouchlocknew");
      SettingsPrefs.addToWhiteList (this, "com.fennero.bluelightfilter");
      SettingsPrefs.setVersionFirstRun(this, false);
    }
  }

  /**
   * Merges the running processes into the kill list and returns whether a new entry was looked at.
   * Entries that are gone are dropped first. Processes that are system processes, have no launcher
   * activity, or belong to this app are skipped. Known entries only get their memory refreshed,
   * while new ones are built with label, icon and white-list state.
   */
  private synchronized boolean scanRunningProcesses (Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService (Context.ACTIVITY_SERVICE);
    PackageManager pm = context.getPackageManager ();
    List infoList;
    // Below Lollipop the platform call lists processes, and from Lollipop on ProcessLister
    // provides them.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      infoList = activityManager.getRunningAppProcesses ();
    else
      infoList = ProcessLister.getRunningProcesses(this);

    removeDeadProcesses (infoList);
    String myPackageName = context.getPackageName ();
    ProcessInfo tempEntry = new ProcessInfo ();
    boolean changed = false;
    synchronized (killList) {
      for (int i = 0; i < infoList.size (); i ++) {
        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) infoList.get (i);
        boolean ghost = false;
        if (MemoryUtils.isSystemProcess(info.processName) == false && TaskKillerService.launcherProcesses.containsKey (info.processName)) {
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop this app is recognised by process name. From Lollipop on it is
            // recognised by the first package of the process.
            if (info.processName.equals (myPackageName))
              continue;
          } else {
            if (info.pkgList != null && info.pkgList.length > 0 && myPackageName.equals (info.pkgList[0]))
              continue;
          }
        } else
          continue;

        // The probe carries the uid in its pid field, the same value new entries store, so indexOf
        // matches entries by uid.
        tempEntry.setPid (info.uid);
        ProcessInfo entry = null;
        int index = killList.indexOf (tempEntry);
        if (index >= 0) {
          entry = (ProcessInfo) killList.get (index);
          Debug.MemoryInfo memInfo[] = activityManager.getProcessMemoryInfo (new int[]{info.pid});
          // Total PSS of the process becomes the entry's memory figure.
          entry.setMemory (memInfo[0].getTotalPss ());
        } else
          ghost = true;

        if (ghost) {
          boolean failed = false;
          entry = new ProcessInfo ();
          entry.setProcessName (info.processName);
          entry.setPid (info.uid);
          try {
            entry.setPackageName (info.pkgList[0]);
            AppCacheEntry ac = getAppInfo (context, entry.getPackageName());
            // The check box mirrors white-list membership, so white-listed apps show as checked.
            if (SettingsPrefs.isInWhiteList(this, entry.getPackageName()))
              entry.setChecked (true);
            else
              entry.setChecked (false);
            if (ac != null) {
              entry.setIcon (new BitmapIconDrawable (ac.icon));
              entry.setLabel (ac.label);
            } else {
              entry.setIcon (context.getResources ().getDrawable (R.drawable.default_icon));
              entry.setLabel (pm.getApplicationInfo(entry.getPackageName(), PackageManager.GET_META_DATA).loadLabel(pm).toString());
            }
          } catch (Exception e) {
            e.printStackTrace ();
            failed = true;
          }

          Debug.MemoryInfo memInfo[] = activityManager.getProcessMemoryInfo (new int[]{info.pid});
          entry.setMemory (memInfo[0].getTotalPss ());
          // An entry whose package or label lookup threw is not added, but still counts as a
          // change.
          if (!failed)
            killList.add (entry);
          changed = true;
        }
      }
    }
    return changed;
  }

  /************************ auto kill *****/
  final void autoKill () {
    // While auto kill is active, a broadcast is sent instead of killing here. Either way the
    // interval counts anew from now.
    lastAutoKillTime = System.currentTimeMillis ();
    if (autoKillActive)
      sendBroadcast (new Intent ("com.fennero.taskkiller.auto_kill"));
    else {
      synchronized (killList) {
        // Walks backwards, so removing index i does not shift any entries not yet visited.
        for (int i = killList.size () - 1; i >= 0; i --) {
          ProcessInfo entry = (ProcessInfo) killList.get (i);
          // White-listed apps are neither killed nor removed from the list.
          if (SettingsPrefs.isInWhiteList(this, entry.getPackageName()) == false) {
            MemoryUtils.killAppAndService (this, entry, false);
            killList.remove (i);
          }
        }
        lastUpdateTime = System.currentTimeMillis ();
      }
    }
  }

  /**
   * Rescans processes and memory, stamps the update time that the auto-kill thread checks, then
   * tells listeners the list changed.
   */
  final synchronized void refreshTaskList () {
    scanRunningProcesses (this);
    updateMemory (this);
    lastUpdateTime = System.currentTimeMillis ();
    sendBroadcast (new Intent ("com.fennero.taskkiller.update_task_list"));
  }

  /**
   * Collects the packages of all home screen activities.
   */
  private void loadHomePackages () {
    homePackages.clear ();
    PackageManager pm = getPackageManager ();
    Intent intent = new Intent (Intent.ACTION_MAIN, null);
    intent.addCategory (Intent.CATEGORY_HOME);
    List list = pm.queryIntentActivities (intent, PackageManager.GET_INTENT_FILTERS);
    for (int i = 0; i < list.size (); i ++) {
      ResolveInfo info = (ResolveInfo) list.get (i);
      homePackages.add (info.activityInfo.packageName);
    }
  }

  void handleCommand (Intent intent) {
    // A sticky restart delivers a null intent, which is ignored here.
    if (intent != null) {
      int command = intent.getIntExtra ("start_command_id", 0);
      switch (command) {
      // Commands: 1 updates memory, 2 refreshes the list, 3 loads home packages, 4 and 5 turn
      // broadcast mode on and off, 6 reloads the interval. Any other value does nothing.
      case 1: {
          updateMemory (this);
        }
        break;

      case 2: {
          refreshTaskList ();
        }
        break;

      case 3: {
          loadHomePackages ();
        }
        break;

      case 4: {
          autoKillActive = true;
        }
        break;

      case 5: {
          autoKillActive = false;
        }
        break;

      case 6: {
          this.autoKillInterval = SettingsPrefs.getAutoKillInterval (this);
          // Restarts the count, so a new interval runs fully from the moment it is set.
          lastAutoKillTime = System.currentTimeMillis ();
        }
        break;
      }
    }
  }

  /**
   * Drops each kill-list entry whose stored uid matches no live process's uid, and returns true if
   * any were dropped.
   */
  public boolean removeDeadProcesses (List liveProcesses) {
    boolean result = false;
    synchronized (killList) {
      for (Iterator iter = killList.iterator (); iter.hasNext (); ) {
        ProcessInfo entry = (ProcessInfo) iter.next ();
        boolean stillHere = false;
        for (int i = 0; i < liveProcesses.size (); i ++) {
          ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) liveProcesses.get (i);
          if (entry.getPid () == info.uid) {
            stillHere = true;
            break;
          }
        }
        if (!stillHere) {
          iter.remove ();
          result = true;
        }
      }
    }
    return result;
  }

  public IBinder onBind (Intent intent) {
    return null;
  }

  public void onCreate () {
    // The first auto kill comes one full interval after the service starts.
    lastAutoKillTime = System.currentTimeMillis ();
    this.autoKillInterval = SettingsPrefs.getAutoKillInterval (this);
    receiver = new PackageChangeReceiver (this);
    IntentFilter filter = new IntentFilter (Intent.ACTION_PACKAGE_ADDED);
    filter.addDataScheme ("package");
    filter.addAction (Intent.ACTION_PACKAGE_REPLACED);
    filter.addAction (Intent.ACTION_PACKAGE_REMOVED);
    registerReceiver (receiver, filter);
    // Loaded before the scan, because the scan only keeps processes found in the launcher table.
    loadLauncherApps ();
    // Set before the thread starts, so the thread's copy matches and it keeps running.
    startTime = System.currentTimeMillis ();
    updateMemory (this);
    scanRunningProcesses (this);
    sendBroadcast (new Intent ("com.fennero.taskkiller.update_task_list"));
    // Marks the list fresh, so the thread waits 15 seconds before its first refresh.
    lastUpdateTime = System.currentTimeMillis ();
    new AutoKillThread (this, startTime).start ();
  }

  public void onDestroy () {
    homePackages.clear ();
    // Zero no longer matches the thread's start time, so the thread leaves its loop on its next
    // pass.
    startTime = 0;
    appInfoCache.clear ();
    unregisterReceiver (receiver);
  }

  public void onStart (Intent intent, int startId) {
    handleCommand (intent);
  }

  public int onStartCommand (Intent intent, int flags, int startId) {
    handleCommand (intent);
    // START_STICKY asks the system to restart the service after it is killed.
    return Service.START_STICKY;
  }
}
