/*
 * Opens a titled list screen through Tools.showList with an empty list; no settings are read or
 * written here.
 */
package com.app.vontillu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.vontillu.utils.Tools;

import java.util.ArrayList;

public class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.showList(this, R.string.title_setting, new ArrayList<String>());
    }
}
