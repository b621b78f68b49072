package com.fennero.taskkiller;

import android.content.DialogInterface;

// 不做任何事的对话框按钮监听
class EmptyClickListener implements DialogInterface.OnClickListener {
    /**
     * Nothing here reads this field; clicking only lets the dialog close.
     */
    final MainActivity activity;

    EmptyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
