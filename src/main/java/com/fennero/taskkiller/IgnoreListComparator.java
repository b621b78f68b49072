/*
 * Sorts ProcessInfo entries by case-insensitive label, placing an entry whose package is
 * com.fennero.taskkiller after whichever entry it is compared with.
 */
package com.fennero.taskkiller;

import java.util.Comparator;

final class IgnoreListComparator implements Comparator {

    @Override
    public int compare(Object o, Object o2) {
        return compareItems((ProcessInfo) o, (ProcessInfo) o2);
    }

    public int compareItems(ProcessInfo item1, ProcessInfo item2) {
        if (item1.getPackageName() != null && item1.getPackageName().equals("com.fennero.taskkiller")) {
            return 1;
        }
        if (item2.getPackageName() != null && item2.getPackageName().equals("com.fennero.taskkiller")) {
            return -1;
        }
        // A null label on either side makes the pair equal; for example, "Clock" against null
        // gives 0.
        if (item1.getLabel() != null && item2.getLabel() != null) {
            return item1.getLabel().compareToIgnoreCase(item2.getLabel());
        } else {
            return 0;
        }
    }
}
