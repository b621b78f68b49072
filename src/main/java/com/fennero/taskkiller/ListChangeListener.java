/*
 * Callback the task list uses to report that a row's checked state changed.
 */
package com.fennero.taskkiller;

interface ListChangeListener {
    public void onItemChanged();
}
