// Stand-in for the maker's dialog library, which can't be had: a plain AlertDialog with the message
// and one button for each one set. A button calls its listener, if any, and closes the dialog.
package com.fennero.common.customdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialogBuilder {
    private final AlertDialog.Builder builder;

    public CustomDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CustomDialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * The stand-in has one look, so the style number changes nothing.
     */
    public CustomDialogBuilder setStyle(int style) {
        return this;
    }

    public CustomDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public CustomDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNeutralButton(textId, listener);
        return this;
    }

    public CustomDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    public Dialog create() {
        return builder.create();
    }
}
