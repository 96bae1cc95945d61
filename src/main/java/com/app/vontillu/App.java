/*
 * Application subclass that keeps a static reference to itself and initializes the Facebook SDK
 * when the process starts.
 */
package com.app.vontillu;

import android.app.Application;

import com.facebook.FacebookSdk;

public class App extends Application {

    private static App mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FacebookSdk.sdkInitialize(this);
    }
}
