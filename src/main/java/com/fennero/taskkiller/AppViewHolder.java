/*
 * Holds references to one list row's checkbox, icon and name views.
 */
package com.fennero.taskkiller;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class AppViewHolder {
    CheckBox checkBox;
    ImageView icon;
    TextView name;
}
