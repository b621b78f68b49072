/*
 * Backs the whitelist screen with one row for each whitelisted package that still has a launchable
 * activity. Each row's icon and label come from the service's app cache or, failing that, from the
 * package manager. IgnoreItemClickListener copies checkbox clicks onto each ProcessInfo.
 * removeChecked then drops the checked items from both the list and the stored whitelist. List
 * access is synchronized on the adapter, and each change ends with notifyDataSetChanged.
 */
package com.fennero.taskkiller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennero.common.skins.SkinManager;
import com.renwu.guanlsiapgjsiagpewt.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class IgnoreListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List items = new ArrayList();
    private static final Comparator comparator = new IgnoreListComparator();
    private Context context;

    public IgnoreListAdapter2(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        reload();
    }

    /**
     * A position outside 0..getCount()-1 throws IndexOutOfBoundsException, here and in getItem and
     * setItemChecked.
     */
    public synchronized ProcessInfo getItemInfo(int i) {
        return (ProcessInfo)items.get(i);
    }
    
    public synchronized void removeChecked() {
    	// Walks backwards so that removing index i does not shift items not yet visited.
    	for (int i = items.size() - 1; i >= 0; i--) {
    		ProcessInfo item = (ProcessInfo) items.get(i); 
            if (item.isChecked()) {
            	items.remove(i);
            	// The stored whitelist is updated together with the list, so a later reload does
            	// not bring the entry back.
            	SettingsPrefs.removeFromWhiteList(context, item.getPackageName());
            }
    	}
    	this.notifyDataSetChanged();
    }


    public synchronized void setItemChecked(int idx, boolean checked) {
        ((ProcessInfo) items.get(idx)).setChecked(checked);
        super.notifyDataSetChanged();
    }

    /**
     * Packages without a launchable activity are left out of the list but stay in the stored
     * whitelist.
     */
    public synchronized void reload() {
        if (items != null) {
            items.clear();
        }
        List<String> whiteList = SettingsPrefs.getWhiteList(context);
        for (String packageName : whiteList) {
            if (MemoryUtils.hasLaunchableActivity(context, packageName)) {
                ProcessInfo processInfo = new ProcessInfo();
                processInfo.setPackageName(packageName);
                AppCacheEntry appCacheEntry = TaskKillerService.getAppInfo(context, packageName);
                if (appCacheEntry != null) {
                    BitmapIconDrawable iconDrawable = new BitmapIconDrawable(appCacheEntry.icon);
                    processInfo.setIcon(iconDrawable);
                    processInfo.setLabel(appCacheEntry.label);
                    items.add(processInfo);
                } else {
                    PackageManager packageManager = context.getPackageManager();
                    // Without a cache entry the default icon is used and the label comes from the
                    // package manager. If that lookup throws, for example for an uninstalled
                    // package, the package gets no row.
                    processInfo.setIcon(context.getResources().getDrawable(R.drawable.default_icon));
                    ApplicationInfo info;
                    try {
                        info = packageManager.getApplicationInfo(processInfo.getPackageName(), PackageManager.GET_META_DATA);
                        String label = info.loadLabel(packageManager).toString();
                        processInfo.setLabel(label);
                        items.add(processInfo);
                    } catch (Exception e) {

                    }

                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public synchronized Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public synchronized long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        IgnoreViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.ignore_list_item, null);
            holder = new IgnoreViewHolder();
            holder.checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
            holder.icon = ((ImageView) view.findViewById(R.id.icon));
            holder.name = ((TextView) view.findViewById(R.id.name));
            view.setTag(holder);
        } else {
            holder = (IgnoreViewHolder) view.getTag();
        }

        ProcessInfo info = getItemInfo(i);

        holder.name.setText(info.getLabel());
        holder.name.setTextColor(SkinManager.getColor(context, 1));

        holder.icon.setImageDrawable(info.getIcon(context));
        // The app's own package gets a hidden checkbox and is forced unchecked each time it is
        // drawn, so removeChecked cannot drop it once shown.
        if (info.getPackageName().equals(context.getPackageName())) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            info.setChecked(false);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);

        }
        holder.checkBox.setChecked(info.isChecked());
        // A new listener is attached on every bind because a recycled checkbox may now show a
        // different item.
        holder.checkBox.setOnClickListener(new IgnoreItemClickListener(this, holder, info));
        return view;
    }

}
