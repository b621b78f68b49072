/*
 * Holds one app's cached rendered icon, display label and application info.
 */
package com.fennero.taskkiller;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

public class AppCacheEntry {
  public Bitmap icon;
  String label;
  ApplicationInfo appInfo;
}
