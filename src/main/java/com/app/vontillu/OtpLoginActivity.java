/*
 * Reads a mobile number from a form and, if it is non-empty, passes it as the "mobile_number"
 * extra to SearchByPinCodeActivity.
 */
package com.app.vontillu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.app.vontillu.utils.Tools;
import com.app.vontillu.widget.SearchByPinCodeActivity;

public class OtpLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_login);
        Tools.setToolbar(this, R.string.title_otp_login);
        // Declared final so the click listener below can read the field.
        final EditText edMobile = findViewById(R.id.edMobile);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = edMobile.getText().toString();
                // Only a zero-length entry is rejected. Spaces, letters or any length of input
                // pass through unchanged.
                if (mobile.isEmpty()) {
                    edMobile.setError("Mobile number Required");
                } else {
                    Intent intent = new Intent(OtpLoginActivity.this, SearchByPinCodeActivity.class);
                    // The value goes on as plain text. finish is not called, so this screen stays
                    // on the back stack.
                    intent.putExtra("mobile_number", mobile);
                    startActivity(intent);
                }
            }
        });
    }
}
