/*
 * Builds the list a user picks from to add apps to the ignore (white) list, and shows it as
 * check-box rows. The constructor collects launchable apps, leaves out this app and any already
 * white-listed, and takes icon and label from TaskKillerService's shared cache, falling back to
 * the package manager. Rows are bound in getView, and a click listener per row changes the checked
 * flag. saveSelected then writes the checked entries to SettingsPrefs.
 */
package com.fennero.taskkiller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.common.skins.SkinHelper;
import com.renwu.guanlsiapgjsiagpewt.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class IgnoreListAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private Context context;
  private List items = new ArrayList ();

  public IgnoreListAdapter (Context context) {
    inflater = LayoutInflater.from (context);
    this.context = context;
    Intent mainIntent = new Intent (Intent.ACTION_MAIN, null);
    mainIntent.addCategory (Intent.CATEGORY_LAUNCHER);
    List list = this.context.getPackageManager().queryIntentActivities (mainIntent, 0);
    String myPackageName = context.getPackageName ();
    // Used only as a set of the package names that have a launcher activity. Keys and values are
    // the same name.
    HashMap appList = new HashMap ();
    for (int i = 0; i < list.size (); i ++) {
      ResolveInfo info = (ResolveInfo) list.get (i);
      appList.put (info.activityInfo.packageName, info.activityInfo.packageName);
    }
    List apps = this.context.getPackageManager().getInstalledApplications (0);
    for (int i = 0; i < apps.size (); i ++) {
      ApplicationInfo info = (ApplicationInfo) apps.get (i);
      // Skips this app and apps already on the white list, so only apps that can still be added
      // appear.
      if (info.packageName != null && info.packageName.equalsIgnoreCase (myPackageName) == false && SettingsPrefs.isInWhiteList (context, info.packageName) == false)
        if (appList.containsKey (info.packageName)) {
          ProcessInfo item = new ProcessInfo ();
          item.setPackageName (info.packageName);
          AppCacheEntry ac = TaskKillerService.getAppInfo (context, info.packageName);
          if (ac != null) {
            item.setIcon (new BitmapIconDrawable (ac.icon));
            item.setLabel (ac.label);
            this.items.add (item);
          } else {
            PackageManager pm = context.getPackageManager ();
            item.setIcon (context.getResources ().getDrawable (R.drawable.default_icon));
            try {
              item.setLabel(pm.getApplicationInfo(item.getPackageName(), PackageManager.GET_META_DATA).loadLabel (pm).toString());
              this.items.add (item);
            } catch (Exception e) {
            }
          }
        }
   }
  }

  public synchronized ProcessInfo getEntry (int index) {
    return (ProcessInfo) items.get (index);
  }

  /**
   * Only adds to the white list. Unchecked entries are never removed here, so unchecking a row
   * cannot undo an earlier entry.
   */
  public void saveSelected () {
    for (int i = 0; i < items.size (); i ++) {
      ProcessInfo entry = (ProcessInfo) items.get (i);
      if (entry.isChecked ())
        SettingsPrefs.addToWhiteList (context, entry.getPackageName ());
    }
  }

  /**
   * Calls notifyDataSetChanged so the visible check boxes are rebound from the entries.
   */
  public synchronized void setChecked (int index, boolean checked) {
    ProcessInfo entry = (ProcessInfo) items.get (index);
    entry.setChecked (checked);
    super.notifyDataSetChanged ();
  }

  public synchronized int getCount () {
    return items.size ();
  }

  public synchronized Object getItem (int position) {
    return items.get (position);
  }

  public synchronized long getItemId (int position) {
    return position;
  }

  public View getView (int position, View convertView, ViewGroup parent) {
    AppViewHolder holder;
    // Reuses a recycled row through the holder stored in its tag, so the child views are found
    // once per inflated row.
    if (convertView == null) {
      convertView = inflater.inflate (R.layout.ignore_list_item, null);
      holder = new AppViewHolder ();
      holder.checkBox = ((CheckBox) convertView.findViewById (R.id.checkbox));
      holder.icon = ((ImageView) convertView.findViewById (R.id.icon));
      holder.name = ((TextView) convertView.findViewById (R.id.name));
      convertView.setTag (holder);
    } else
      holder = (AppViewHolder) convertView.getTag ();

    ProcessInfo entry = getEntry (position);
    holder.name.setText (entry.getLabel ());
    holder.name.setTextColor (SkinHelper.getTextColor (context, 1));
    holder.icon.setImageDrawable (entry.getIcon (context));
    // Hides the box and clears the flag for this app's own package, so it can never be saved.
    if (entry.getPackageName ().equals (context.getPackageName ())) {
      holder.checkBox.setVisibility (View.INVISIBLE);
      entry.setChecked (false);
    }
    else
      holder.checkBox.setVisibility (View.VISIBLE);
    holder.checkBox.setChecked (entry.isChecked ());
    // Sets a fresh listener on every bind, because a recycled row may have shown another entry
    // before.
    holder.checkBox.setOnClickListener (new AppCheckClickListener (this, holder, entry));
    return convertView;
  }

  private static final Comparator comparator = new IgnoreItemComparator ();
}
