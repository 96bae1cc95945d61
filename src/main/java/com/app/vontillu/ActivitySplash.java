/*
 * Copies the saved login fields from the "LOG_IN" preferences into static Constant fields, then
 * opens ActivityMain and closes itself.
 */
package com.app.vontillu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.vontillu.data.Constant;

public class ActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("LOG_IN", Context.MODE_PRIVATE);
        // Each Constant field is set to null when its key was never stored.
        Constant.USER_ID = sharedPreferences.getString("ID", null);
        Constant.NAME = sharedPreferences.getString("name", null);
        Constant.CONTACT_NO = sharedPreferences.getString("phonenumber", null);
        Constant.REFERAL_TOKEN = sharedPreferences.getString("referral_token", null);
        startActivity(new Intent(this, ActivityMain.class));
        // finish takes the splash off the back stack, so Back from the main screen does not return
        // here.
        finish();
    }
}
