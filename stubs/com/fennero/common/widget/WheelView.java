// Stand-in for the maker's wheel widget, which can't be had: a NumberPicker of numbered items that
// shows its label beside the value and tells its listeners of each change, turned by hand or set.
package com.fennero.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(this);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int item) {
        int old = getValue();
        setValue(item);
        if (getValue() != old) {
            onValueChange(this, old, getValue());
        }
    }

    /**
     * Shows each item as its number and the label; call it once the range is set.
     */
    public void setLabel(String label) {
        String[] values = new String[getMaxValue() - getMinValue() + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = (getMinValue() + i) + " " + label;
        }
        setDisplayedValues(values);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        for (OnWheelChangedListener listener : listeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
