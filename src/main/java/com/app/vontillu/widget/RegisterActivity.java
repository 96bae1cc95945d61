/*
 * Account sign-up screen that checks the form locally and then submits it to the server. On Sign
 * Up, the username, phone, address and password are checked in that order, and the first field
 * that fails gets an inline error while the rest are left alone. When all four pass and the device
 * is online, AppUtils.getRegistered posts them to register.php. A status of "400" is the success
 * path and goes to LoginMainActivity; "0" shows the server's error_message. The login button and
 * the toolbar navigation icon also go to LoginMainActivity and finish this screen.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.data.Constant;
import com.app.vontillu.R;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.utils.VolleyCallback;
import com.google.android.gms.common.SignInButton;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText edUserName;
    private EditText edPhonenumber;
    private EditText edPassword;
    private EditText edAddress;
    private Button btn_signUp;
    private Button btn_login;
    private String strUserName;
    private String strPhoneNumber;
    private String strPassword;
    private String strAddress;
    private String strEmail;
    private ProgressBar progressBar;
    private Button btnSignOut;
    private TextView Name;
    private SignInButton btnSignIn;
    private RelativeLayout relativeLayout4;
    private Toolbar toolbar;
    private TextView Email;

    /**
     * Matches five digits optionally followed by a hyphen and four more, e.g. "12345" or
     * "12345-6789".
     */
    String zipCodePattern = "\\d{5}(-\\d{4})?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The navigation icon acts as a way back to the login screen, not as an up button.
        toolbar.setNavigationIcon(R.drawable.ic_keyboard);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLoginActivity();
            }
        });
    }

    /**
     * Finishing after the start keeps this screen off the back stack, so Back from login does not
     * return here.
     */
    private void getLoginActivity() {
        Intent i = new Intent(this, LoginMainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("Register");
        // Runs on every resume; setOnClickListener replaces the earlier listener, so repeat calls
        // do not stack handlers.
        init();

    }

    private void init() {
        edUserName = findViewById(R.id.edUserName);
        edPhonenumber = findViewById(R.id.edPhonenumber);
        edPassword = findViewById(R.id.edPassword);
        edAddress = findViewById(R.id.edaddress);
        btn_signUp = findViewById(R.id.btn_signUp);
        btn_login = findViewById(R.id.btn_login);
        progressBar = findViewById(R.id.progressbar);
        btnSignOut = findViewById(R.id.btn_signout);
        Name = findViewById(R.id.txtName);

        btnSignOut.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_signUp.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_login:
                Intent i = new Intent(this, LoginMainActivity.class);
                startActivity(i);
                finish();
                break;

            case R.id.btn_signUp:

                // Fields are read only on Sign Up, so the values sent are those present at the
                // moment of the tap.
                strUserName = edUserName.getText().toString();
                strPassword = edPassword.getText().toString();
                strPhoneNumber = edPhonenumber.getText().toString();
                strAddress = edAddress.getText().toString();


                if (strUserName.isEmpty()) {
                    edUserName.setError("Email Required");
                } else if (!strPhoneNumber.matches("^[6-9][0-9]{9}")) {
                    edPhonenumber.setError("Please enter a valid  phone number");
                } else if (!strAddress.matches("^[#.0-9a-zA-Z\\s,-]+$")) {
                    edAddress.setError("Please enter a valid Address");
                } else if (strPassword.isEmpty()) {
                    edPassword.setError("Password Required");
                } else {
                    getRegister();

                }
                break;
        }
    }

    private void getRegister() {

        // When offline, only a snackbar is shown and nothing is sent.
        if (AppUtils.isOnline(this)) {
            AppUtils.getRegistered(Constant.SERVER_URL + "/myvillageapis/register.php", this, progressBar, strUserName, strPassword,
                    strPhoneNumber, strAddress,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String status = object.getString("status");


                                // "400" is the branch that counts as success here: the progress
                                // bar is hidden, the server message is shown, and the user is sent
                                // to login.
                                if (status.equals("400")) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(RegisterActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                                    Intent login = new Intent(RegisterActivity.this, LoginMainActivity.class);
                                    startActivity(login);
                                    finish();
                                } else if (status.equals("0")) {
                                    progressBar.setVisibility(View.GONE);
                                    // This branch reads "error_message", not "message".
                                    Toast.makeText(RegisterActivity.this, object.getString("error_message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RegisterActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
                            }

                        }

                        @Override
                        public void onError(String result) {
                            Toast.makeText(RegisterActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
                        }
                    });
        } else {
            // Tells the user the device is offline; the form keeps its values for a retry.
            AppUtils.showSnackBar(this);
        }
    }

   @Override
   public void onBackPressed() {
       super.onBackPressed();
   }
}
