/*
 * Shows six values from the launching Intent as "key: value" lines in one text view, under a
 * profile toolbar.
 */
package com.app.vontillu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.vontillu.utils.Tools;

public class ActivityFinal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        Tools.setToolbar(this, R.string.title_profile);
        StringBuilder details = new StringBuilder();
        // Each key is read as a String extra, and a missing extra appends the text "null", as
        // StringBuilder does for a null String; trim drops the newline after the last line.
        for (String key : new String[]{"ID", "name", "email", "phone", "address", "referal_code"}) {
            details.append(key).append(": ").append(getIntent().getStringExtra(key)).append("\n");
        }
        TextView tvDetails = findViewById(R.id.tvDetails);
        tvDetails.setText(details.toString().trim());
    }
}
