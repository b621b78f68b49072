/*
 * Static access to two preference stores: the default shared preferences, holding counters, flags
 * and the auto-kill interval, and a private "white_list_preference" file for the white list. In
 * the white list file each package name is stored as both key and value. Lookups check the key and
 * listing reads the values. Both stores are opened lazily and kept in static fields, so later
 * calls reuse them. Every write commits at once and blocks until it is stored.
 */
package com.fennero.taskkiller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingsPrefs {
  private static SharedPreferences defaultPrefs;
  /**
   * Opened on first use by the white list methods, each of which checks for null first.
   */
  private static SharedPreferences whiteListPrefs;

  public static void saveKillTaskCount(Context context, int count) {
    PreferenceManager.getDefaultSharedPreferences (context).edit ().putInt ("kill_task_count", count).commit ();
  }
  
  public static void addToWhiteList (Context context, String packageName) {
    if (packageName != null) {
      if (whiteListPrefs == null)
        whiteListPrefs = context.getSharedPreferences ("white_list_preference", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = whiteListPrefs.edit ();
      editor.putString (packageName, packageName);
      editor.commit ();
    }
  }

  public static void setVersionFirstRun (Context context, boolean yes) {
    // The key carries the version name, for example "first_run" plus "2.1" gives "first_run2.1",
    // so each new version counts as a first run again.
    String name = "first_run" + getVersionName(context);
    SharedPreferences.Editor editor = getDefaultPrefs (context).edit ();
    editor.putBoolean (name, yes);
    editor.commit ();
  }
  
  public static boolean isVersionFirstRun(Context context) {
    String name = "first_run" + getVersionName(context);
    // Defaults to true, so a version never marked yet counts as a first run.
    return getDefaultPrefs (context).getBoolean (name, true);
  }

  public static String getVersionName (Context context) {
    // Returned if the package lookup throws, so the first-run key then ends in "empty".
    String version = "empty";
    try {
      PackageInfo info = context.getPackageManager ().getPackageInfo (context.getPackageName (), 0);
      version = info.versionName;
    } catch (Exception e) {
    }
    return version;
  }

  public static void saveAutoKillInterval (Context context, int interval) {
    PreferenceManager.getDefaultSharedPreferences (context).edit ().putInt ("auto_kill_interval", interval).commit ();
  }

  public static void setPromptReview (Context context, boolean yes) {
    PreferenceManager.getDefaultSharedPreferences (context).edit ().putBoolean ("prompt_review", yes).commit ();
  }
  
  public static boolean isInWhiteList (Context context, String packageName) {
    // Null or empty names are never reported as white-listed.
    if (packageName == null || packageName.length() == 0)
      return false;

    if (whiteListPrefs == null)
      whiteListPrefs = context.getSharedPreferences ("white_list_preference", Context.MODE_PRIVATE);
    return whiteListPrefs.contains (packageName);
  }

  public static int getKillTaskCount (Context context) {
    return PreferenceManager.getDefaultSharedPreferences (context).getInt ("kill_task_count", 0);
  }

  public static void removeFromWhiteList (Context context, String packageName) {
    if (whiteListPrefs == null)
      whiteListPrefs = context.getSharedPreferences ("white_list_preference", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = whiteListPrefs.edit ();
    // Removing a name that is not stored changes nothing.
    editor.remove (packageName);
    editor.commit ();
  }

  public static void setFirstRun (Context context, boolean yes) {
    SharedPreferences.Editor editor = getDefaultPrefs (context).edit ();
    editor.putBoolean ("first_run", yes);
    editor.commit ();
  }
  
  public static int getAutoKillInterval (Context context) {
    // 0 is the default, and the auto-kill thread treats 0 as auto kill off.
    return PreferenceManager.getDefaultSharedPreferences (context).getInt ("auto_kill_interval", 0);
  }

  public static void setPromptShortcut (Context context, boolean yes) {
    SharedPreferences.Editor editor = getDefaultPrefs (context).edit ();
    editor.putBoolean ("prompt_shortcut", yes);
    editor.commit ();
  }
  
  public static boolean isPromptReview (Context context) {
    return PreferenceManager.getDefaultSharedPreferences (context).getBoolean ("prompt_review", true);
  }
  
  /**
   * Returns a new list built from the stored values. Empty or null values are skipped, and the
   * list's order follows the map's.
   */
  public static List getWhiteList (Context context) {
    List result = new ArrayList ();
    if (whiteListPrefs == null)
      whiteListPrefs = context.getSharedPreferences ("white_list_preference", Context.MODE_PRIVATE);
    Map map = whiteListPrefs.getAll ();
    for (Iterator iter = map.values ().iterator (); iter.hasNext ();) {
      String item = (String)iter.next ();
      if (item != null && item.length () > 0)
        result.add (item);
    }
    return result;
  }
  
  public static boolean isFirstRun (Context context) {
    // True until setFirstRun(false) is called, which TaskKillerService.loadLauncherApps does on
    // every load.
    return getDefaultPrefs (context).getBoolean ("first_run", true);
  }

  public static boolean isPromptShortcut (Context context) {
    return getDefaultPrefs (context).getBoolean ("prompt_shortcut", true);
  }

  private static SharedPreferences getDefaultPrefs (Context context) {
    if (defaultPrefs == null)
      defaultPrefs = PreferenceManager.getDefaultSharedPreferences (context);
    return defaultPrefs;
  }
}
