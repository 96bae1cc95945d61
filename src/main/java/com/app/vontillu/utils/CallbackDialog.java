/*
 * Callback for a dialog's two buttons, each handed the dialog itself.
 */
package com.app.vontillu.utils;

import android.app.Dialog;

public interface CallbackDialog {

    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);
}
