/*
 * Sets a new password for the mobile number passed in the launching intent's "mobile_number"
 * extra. The toolbar title is "Change Password". When Submit is tapped, the two password fields
 * must match and be at least six characters long. Only then, and only while online, does
 * AppUtils.sendDetails post the number and password to forgotpassword.php. A status of "1" shows
 * the message and moves to LoginMainActivity; "0" only shows the message.
 */
package com.app.vontillu.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.data.Constant;
import com.app.vontillu.R;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchByPinCodeActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btn_submit;
    private EditText create_pass, re_enter_pass;
    private Toolbar toolbar;
    private String pass1, pass2;
    private String mobile_number;
    private EditText editsearch;
    private TextView tvId, tvCreated, tvLastUpdate, tvPincode, tvArea;
    private String strid, strCreated, strLastUpdate, strPincode, strArea,strSearch,strarea;
    private ArrayList<String> strPlace;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_by_pin_code);
        // Read once at creation and sent unchanged with each request; it is null if the extra was
        // not supplied.
        mobile_number = getIntent().getStringExtra("mobile_number");
        toolbar = findViewById(R.id.toolbar);
        create_pass = findViewById(R.id.create_pass);
        re_enter_pass = findViewById(R.id.re_enter_pass);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        // The title is set on the toolbar before it becomes the action bar.
        toolbar.setTitle("Change Password");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntentHeare();
            }
        });
    }

    private void getIntentHeare() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                pass1 = create_pass.getText().toString();
                pass2 = re_enter_pass.getText().toString();
                // length() counts characters, not digits, so "abc123" typed twice passes, "abc12"
                // fails, and "abc123" against "abc124" fails. A mismatch and a short password give
                // the same toast.
                if (pass1.equals(pass2) && pass1.length() >= 6) {
                    sendDetails(pass1, mobile_number);

                }else {
                    Toast.makeText(this, "please enter 6 digits password", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * No progress bar is passed here, so nothing on screen shows that a request is under way.
     */
    private void sendDetails(final String pass1, final String mobileNumber) {
        if (AppUtils.isOnline(this)) {
            AppUtils.sendDetails(Constant.SERVER_URL + "/myvillageapis/forgotpassword.php", this, mobileNumber, pass1,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String status = object.getString("status");
                                // "1" is compared ignoring case and "0" exactly; any other status
                                // gives the user no feedback.
                                if (status.equalsIgnoreCase("1")) {
                                    Toast.makeText(SearchByPinCodeActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                                    Intent login = new Intent(SearchByPinCodeActivity.this, LoginMainActivity.class);
                                    startActivity(login);
                                    finish();
                                } else if (status.equals("0")) {
                                    Toast.makeText(SearchByPinCodeActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // A parse failure is only printed to the log; no toast is shown.
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(String result) {
                            Toast.makeText(SearchByPinCodeActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            AppUtils.showSnackBar(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back just closes this screen and does not open the login screen as success does.
        finish();
    }


}
