/*
 * Reacts to package install, replace and remove broadcasts that TaskKillerService registers for
 * it. A newly added package is white-listed when it offers an input method, or when it is among
 * the activities that can view an internal audio item. Every event, of any action, ends by
 * reloading the service's launcher process table.
 */
package com.fennero.taskkiller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Iterator;
import java.util.List;

class PackageChangeReceiver extends BroadcastReceiver {
  final TaskKillerService service;
  Context context;
  String packageName;

  public PackageChangeReceiver (TaskKillerService service) {
    super ();
    this.service = service;
  }

  public void onReceive (Context context, Intent intent) {
    this.context = context;
    // The data is a "package:" URI, so its scheme-specific part is the bare package name.
    packageName = intent.getData ().getSchemeSpecificPart ();
    if (packageName != null) {
      if (Intent.ACTION_PACKAGE_ADDED.equals (intent.getAction ()))  {
        if (MemoryUtils.hasInputMethodService(context, packageName))
          SettingsPrefs.addToWhiteList (context, packageName);
        else {
          // Apps that can play audio are whitelisted automatically
          PackageManager pm = context.getPackageManager ();
          Intent intent1 = new Intent (Intent.ACTION_VIEW);
          // Builds a VIEW intent for the first internal audio item, so that only apps able to open
          // audio resolve.
          intent1.setData (Uri.withAppendedPath (MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1"));
          List list = null;
          try {
            list = pm.queryIntentActivities (intent1, 0);
          } catch (Exception e) {
          }
          if (list != null)
            for (Iterator iter = list.iterator (); iter.hasNext ();) {
              ResolveInfo info = (ResolveInfo)iter.next ();
              if (info.activityInfo.packageName != null && info.activityInfo.packageName.equals(packageName))
                SettingsPrefs.addToWhiteList (context, info.activityInfo.packageName);
            }
        }
      } else if (Intent.ACTION_PACKAGE_CHANGED.equals (intent.getAction ()))
        ;
      else if (Intent.ACTION_PACKAGE_REPLACED.equals (intent.getAction ()))
        ;
      else if (Intent.ACTION_PACKAGE_REMOVED.equals (intent.getAction ()))
        ;
      // Runs for every handled action, so launcher process names stay current after an install,
      // update or removal.
      service.loadLauncherApps ();
    }
  }
}
