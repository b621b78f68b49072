/*
 * Holds one task row's checkbox, icon, memory and name views; TaskListAdapter stores it as the
 * row's tag.
 */
package com.fennero.taskkiller;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class TaskViewHolder {
    CheckBox checkBox;
    ImageView icon;
    TextView memory;
    TextView name;
}
