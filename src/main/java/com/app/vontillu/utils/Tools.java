/*
 * Static helpers used by activities for prices, the store page, an about box and screen chrome.
 * setToolbar looks up R.id.toolbar in the current content view, so the layout must be set first.
 * showList does this by setting activity_list, then calling setToolbar, and only then filling its
 * ListView.
 */
package com.app.vontillu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.vontillu.R;

import java.text.DecimalFormat;
import java.util.List;

public class Tools {

    public static String getFormattedPrice(double price, Context ctx) {
        // The pattern 0.## keeps at most two decimals and drops trailing zeros. For example, 12.5
        // gives "12.5", 12.0 gives "12", and 3.456 rounds to "3.46".
        return new DecimalFormat("0.##").format(price);
    }

    public static void rateAction(Activity activity) {
        // Builds the Play Store web page address from this app's own package name and opens it
        // with ACTION_VIEW.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void showDialogAbout(Activity activity) {
        // The empty string stays if the package lookup fails, so the message then ends in "version
        // " with nothing after it.
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(activity.getString(R.string.app_name) + " version " + version)
                .setPositiveButton("OK", null)
                .show();
    }

    // the screen's toolbar with its title and a back arrow
    public static void setToolbar(final AppCompatActivity activity, @StringRes int title) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // above.
        activity.getSupportActionBar().setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow closes the activity, so it acts as a back button.
                activity.finish();
            }
        });
    }

    // a list screen: toolbar, one line an item
    public static void showList(AppCompatActivity activity, @StringRes int title, List<String> items) {
        activity.setContentView(R.layout.activity_list);
        setToolbar(activity, title);
        ListView list = activity.findViewById(R.id.list);
        // Each string becomes one row drawn with the platform's simple_list_item_1 layout.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
    }
}
