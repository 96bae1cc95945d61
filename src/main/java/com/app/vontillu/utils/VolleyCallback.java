/*
 * Callback for a request's outcome, carrying a string on success or on error.
 */
package com.app.vontillu.utils;

public interface VolleyCallback {

    void onSuccess(String result);

    void onError(String result);
}
