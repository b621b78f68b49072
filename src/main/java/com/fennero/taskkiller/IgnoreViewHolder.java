/*
 * Holds one whitelist row's checkbox, icon and name views; IgnoreListAdapter2 stores it as the
 * row's tag.
 */
package com.fennero.taskkiller;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class IgnoreViewHolder {
    CheckBox checkBox;
    ImageView icon;
    TextView name;
}
