/*
 * Backs the main task list with ProcessInfo entries from TaskKillerService.getKillList, checked
 * unless whitelisted, then sorted. It can also show one native ad row. That ad row is a
 * ProcessInfo with package custom_facebook_ad_pkg_name, found through ProcessInfo.equals, skipped
 * by getKillableItems and setItemChecked, and drawn as the prebuilt ad view. Methods that touch
 * the list are synchronized on the adapter.
 */
package com.fennero.taskkiller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennero.common.skins.SkinManager;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.renwu.guanlsiapgjsiagpewt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Holds task entries plus the ad marker row when an ad is set; reload may replace it with a
     * new list.
     */
    private List items;
    private static final Comparator sorter = new TaskItemComparator();
    View adView;
    NativeAd nativeAd;
    Context context;
    ListChangeListener listener;

    /**
     * A null list is replaced by an empty one; the constructor sets check states and sorts but
     * adds no ad row.
     */
    public TaskListAdapter( Context context, List items, ListChangeListener listener) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.context = context;
        this.listener = listener;
        sortAndFilter();
    }

    /**
     * With pos 1, 25.437 scales to 254.37, rounds to 254 and is returned as 25.4.
     */
    private double roundTo(double x, int pos) {
        int pow = 1;
        for (int i = 0; i < pos; i++) {
            pow *= 10;
        }
        double coeff = pow * x;
        int v = (int) Math.round(coeff);
        return (double) v / pow;
    }

    /**
     * When the marker is absent, or clear is true, any existing marker is removed and a new slot
     * is picked between 0 and the list size capped at 3.
     */
    private void insertAdPlaceholder(boolean clear) {
        if (nativeAd != null && adView != null) {
            int idx = items.indexOf(new ProcessInfo("custom_facebook_ad_pkg_name"));
            if (clear || idx < 0) {
                if (idx >= 0 && idx < items.size()) {
                    items.remove(idx);
                }
                idx = items.size();
                if (idx > 3) {
                    idx = 3;
                }
                int x;
                if (idx == 0) {
                    x = 0;
                } else {
                    // Adding 0.5 before truncating lets every slot from 0 to idx be chosen; for
                    // example, idx 3 and Math.random 0.4 give (int)(1.2 + 0.5) = 1.
                    x = (int) (Math.random() * idx + 0.5);
                }
                if (x <= idx) {
                    idx = x;
                }
            }
            // An index equal to the size appends the marker, so with up to three rows it may land
            // last.
            if (idx == 0 || (idx > 0 && idx <= items.size())) {
                items.add(idx, new ProcessInfo("custom_facebook_ad_pkg_name"));
            }
        }
    }

    /**
     * Whitelisted packages become unchecked and all others checked; the sort then puts this app's
     * own package last.
     */
    private void sortAndFilter() {
        for (ProcessInfo process : (List<ProcessInfo>) items) {
            if (SettingsPrefs.isInWhiteList(context, process.getPackageName())) {
                process.setChecked(false);
            } else {
                process.setChecked(true);
            }
        }
        Collections.sort(items, sorter);
    }

    /**
     * Fills the ad layout's title, body, icon and action text from the ad and registers the action
     * button for ad interaction. It then adds the ad choices view and wraps everything in an
     * emptied task row layout that carries no TaskViewHolder tag.
     */
    private View createAdView() {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_view_item, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.ad_title);
        TextView tvBody = (TextView) view.findViewById(R.id.ad_body);
        ImageView ivAdIcon = (ImageView) view.findViewById(R.id.ad_icon);
        ViewGroup llAdChoicesLayout = (ViewGroup) view.findViewById(R.id.adChoicesParent);
        Button btAction = (Button) view.findViewById(R.id.action_button);
        tvTitle.setText(nativeAd.getAdTitle());
        tvBody.setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), ivAdIcon);
        btAction.setText(nativeAd.getAdCallToAction());

        nativeAd.registerViewForInteraction(btAction);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        llAdChoicesLayout.addView(adChoicesView);

        RelativeLayout parent = (RelativeLayout) inflater.inflate(R.layout.tasklist_item, null);
        parent.removeAllViews();
        parent.addView(view);
        return parent;
    }

    public synchronized ProcessInfo getItemInfo(int i) {
        return (ProcessInfo) items.get(i);
    }

    /**
     * Returns null, not an empty list, when there are no items. Otherwise it returns the checked
     * entries in list order, leaving out the ad marker and this app's own package.
     */
    public synchronized ArrayList getKillableItems() {
        ArrayList selected = null;
        if (items != null && getCount() != 0) {
            selected = new ArrayList(getCount());
            for (int i = 0; i < items.size(); i++) {
                ProcessInfo item = (ProcessInfo) items.get(i);
                if ("custom_facebook_ad_pkg_name".equals(item.getPackageName())) continue;
                if (item.getPackageName() == null || !item.getPackageName().equals(context.getPackageName())) {
                    if (item.isChecked()) {
                        selected.add(item);
                    }
                }
            }
        }
        return selected;
    }

    public synchronized void setItemChecked(int idx, boolean checked) {
        ProcessInfo item = (ProcessInfo) items.get(idx);
        if ("custom_facebook_ad_pkg_name".equals(item.getPackageName())) {
            return;
        }
        item.setChecked(checked);
        if (!item.isChecked()) {
            SettingsPrefs.addToWhiteList(context, item.getPackageName());
        } else {
            SettingsPrefs.removeFromWhiteList(context, item.getPackageName());
        }
        super.notifyDataSetChanged();
    }

    public void removeItem(ProcessInfo item) {
        removeItem(item, false);
    }

    /**
     * Removes the first entry that equals the item by pid or package; an absent item is a no-op.
     * Without notifyChange the view is not told to redraw.
     */
    public synchronized void removeItem(ProcessInfo item, boolean notifyChange) {
        int idx = items.indexOf(item);
        if (idx >= 0) {
            items.remove(idx);
            if (notifyChange) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * A null ad is ignored. A previous ad is unregistered and its marker removed before the new
     * ad's view is built and a marker inserted.
     */
    public synchronized void setNativeAd(NativeAd aNativeAd) {
        if (aNativeAd != null) {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                int idx = items.indexOf(new ProcessInfo("custom_facebook_ad_pkg_name"));
                if (items.size() > idx && idx >= 0) {
                    items.remove(idx);
                }
                nativeAd = null;
                adView = null;
            }
            nativeAd = aNativeAd;
            adView = createAdView();
            insertAdPlaceholder(false);
            notifyDataSetChanged();
        }
    }

    public synchronized void onRefresh() {

    }

    /**
     * If the service call throws, the list just cleared stays in use; check states, sorting and
     * the ad marker are then reapplied.
     */
    public synchronized void reload() {
        if (items != null) {
            items.clear();
        }
        try {
            items = TaskKillerService.getKillList(context);
        } catch (Exception ex) {
        }
        sortAndFilter();
        insertAdPlaceholder(false);
        notifyDataSetChanged();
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
    public synchronized View getView(int i, View view, ViewGroup viewgroup) {
        View itemView;
        ProcessInfo item = getItemInfo(i);

        if ("custom_facebook_ad_pkg_name".equals(item.getPackageName())) {
            if (nativeAd != null && adView != null) {
                return adView;
            }
        }

        TaskViewHolder holder;
        // A recycled view is reused only if it has a holder tag; the ad row has none, so it is
        // never rebound as a task row.
        if (view != null && view.getTag() != null) {
            itemView = view;
            holder = (TaskViewHolder) view.getTag();
        } else {
            itemView = inflater.inflate(R.layout.tasklist_item, null);
            holder = new TaskViewHolder();
            holder.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            holder.icon = (ImageView) itemView.findViewById(R.id.icon);
            holder.name = (TextView) itemView.findViewById(R.id.name);
            holder.memory = (TextView) itemView.findViewById(R.id.memory);
            itemView.setTag(holder);
        }

        holder.name.setText(item.getLabel());
        holder.name.setTextColor(SkinManager.getColor(context, 1));
        holder.icon.setImageDrawable(item.getIcon(context));
        // The own-app row shows half its memory value, has its checkbox hidden and is forced
        // unchecked. For example, memory 25400 shows 25.4 on other rows and 12.7 on the own row.
        if (item.getPackageName().equals(context.getPackageName())) {
            String memoryInfo = context.getString(R.string.memory_info, roundTo(1.0 * item.getMemory() / 2 / 1000, 1));
            holder.memory.setText(memoryInfo);
            holder.checkBox.setVisibility(View.INVISIBLE);
            item.setChecked(false);
        } else {
            String memoryInfo = context.getString(R.string.memory_info, roundTo(1.0 * item.getMemory() / 1000, 1));
            holder.memory.setText(memoryInfo);
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        holder.memory.setTextColor(SkinManager.getColor(context, 1));

        holder.checkBox.setChecked(item.isChecked());
        // A fresh listener is bound on each call since the recycled checkbox may now show another
        // item.
        holder.checkBox.setOnClickListener(new TaskItemClickListener(this, holder, item));
        return itemView;
    }
}
