/*
 * Callback that receives a single Boolean granted flag.
 */
package com.app.vontillu.utils;

public interface GrantPermissions {

    void onGranted(Boolean granted);
}
