/*
 * Lets the user type an area and returns it to the caller as the "LOCATION" extra with RESULT_OK,
 * then closes. An empty field shows an inline error instead.
 */
package com.app.vontillu.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.app.vontillu.R;
import com.app.vontillu.utils.Tools;

public class LocationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        Tools.setToolbar(this, R.string.title_location);
        final EditText edArea = findViewById(R.id.edArea);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String area = edArea.getText().toString();
                // Only a truly empty field is rejected. The text is not trimmed, so spaces alone
                // are accepted.
                if (area.isEmpty()) {
                    edArea.setError("Area Required");
                } else {
                    // setResult must run before finish so the caller receives the area. Leaving
                    // through the toolbar arrow returns the default RESULT_CANCELED.
                    setResult(RESULT_OK, new Intent().putExtra("LOCATION", area));
                    finish();
                }
            }
        });
    }
}
