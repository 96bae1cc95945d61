/*
 * Answers whether the device is online by deferring to AppUtils.isOnline.
 */
package com.app.vontillu.utils;

import android.content.Context;

import com.app.vontillu.data.AppUtils;

public class NetworkCheck {

    public static boolean isConnect(Context context) {
        return AppUtils.isOnline(context);
    }
}
