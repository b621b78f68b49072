// Stand-in for the maker's wheel widget, which can't be had: told of each change of a WheelView.
package com.fennero.common.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
