package com.app.vontillu;

import com.facebook.FacebookAnswers;
import com.facebook.FacebookSdk;

/** The app as tests and the start run it: Facebook's network work is held, never sent. */
public class TestApp extends App {

    @Override
    public void onCreate() {
        // This must come before super.onCreate, so that SDK work started there is held too.
        FacebookSdk.setExecutor(FacebookAnswers.EXECUTOR);
        super.onCreate();
    }
}
