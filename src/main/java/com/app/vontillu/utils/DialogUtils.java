/*
 * Builds alert dialogs on the activity given at construction. buildDialogWarning makes a message
 * dialog that cannot be cancelled, with one positive button. That button forwards to a
 * CallbackDialog and is recoloured when the dialog is shown.
 */
package com.app.vontillu.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class DialogUtils {

    private Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    // title -1 shows no title; the positive button is drawn in the given colour
    public Dialog buildDialogWarning(int title, @StringRes int content, @StringRes int bt_text_pos, @ColorRes final int color, final CallbackDialog callback) {
        // With setCancelable(false), back presses and outside taps do not close the dialog, so the
        // positive button is the way out that this builder sets up.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(content).setCancelable(false);
        if (title != -1) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.setPositiveButton(bt_text_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Only onPositiveClick is forwarded. The cast holds because the DialogInterface
                // passed here is the AlertDialog itself.
                callback.onPositiveClick((Dialog) d);
            }
        }).create();
        // The button can only be fetched once the dialog is shown, so the colour is applied in the
        // show listener rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The @ColorRes id is resolved to an actual colour value through ContextCompat
                // before it is applied.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, color));
            }
        });
        return dialog;
    }
}
