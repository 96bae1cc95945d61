/*
 * Opens a titled list screen through Tools.showList, always with an empty list; nothing is loaded
 * from the database or network here.
 */
package com.app.vontillu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.vontillu.utils.Tools;

import java.util.ArrayList;

public class ActivityOrderHistory extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.showList(this, R.string.title_history, new ArrayList<String>());
    }
}
