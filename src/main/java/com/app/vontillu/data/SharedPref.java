/*
 * Wraps the "MAIN_PREF" preferences file with accessors for a first-launch flag, an FCM
 * registration id and an app-open counter.
 */
package com.app.vontillu.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public static final int MAX_OPEN_COUNTER = 10;

    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
    }

    public boolean isFirstLaunch() {
        // Returns true until setFirstLaunch(false) has been stored.
        return sharedPreferences.getBoolean("FIRST_LAUNCH", true);
    }

    public void setFirstLaunch(boolean flag) {
        // apply writes to disk asynchronously, but the in-memory value updates at once, so a
        // following read sees it.
        sharedPreferences.edit().putBoolean("FIRST_LAUNCH", flag).apply();
    }

    public void setFcmRegId(String fcmRegId) {
        sharedPreferences.edit().putString("FCM_PREF_KEY", fcmRegId).apply();
    }

    public void setOpenAppCounter(int counter) {
        sharedPreferences.edit().putInt("OPEN_APP_COUNTER", counter).apply();
    }
}
