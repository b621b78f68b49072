/*
 * Runs on the UI thread to show the memory summary that MemUpdateThread formats. Only the text
 * after the first colon and before the first opening parenthesis is restyled. That span gets the
 * low-memory color when the percentage is 80 or more and the normal color otherwise. It is also
 * enlarged to 1.5 times the memory text view's current size.
 */
package com.fennero.taskkiller;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.renwu.guanlsiapgjsiagpewt.R;

class MemInfoTextRunnable implements Runnable {
    final MemUpdateThread owner;
    final String newmemText;
    final int newmemPercent;

    MemInfoTextRunnable(MemUpdateThread owner, String newMemInfo, int perc) {
        this.owner = owner;
        this.newmemText = newMemInfo;
        this.newmemPercent = perc;
    }

    @Override
    public void run() {
        SpannableStringBuilder memInfoTxt = new SpannableStringBuilder(this.newmemText);
        int colonIndex = this.newmemText.indexOf(":");
        int kbIndex = this.newmemText.indexOf("(");
        int warningColor = this.owner.activity.getResources().getColor(R.color.memory_low_color);
        // The low color is the default and is swapped only below 80, so 79 shows the normal color
        // and 80 the low one.
        if (this.newmemPercent < 80) {
            warningColor = this.owner.activity.getResources().getColor(R.color.memory_normal_color);
        }
        memInfoTxt.setSpan(new ForegroundColorSpan(warningColor), colonIndex + 1, kbIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int newTextSize = (int) (owner.activity.memoryInfo.getTextSize() * 1.5F);
        memInfoTxt.setSpan(new AbsoluteSizeSpan(newTextSize), colonIndex + 1, kbIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.owner.activity.memoryInfo.setText(memInfoTxt);
    }
}
