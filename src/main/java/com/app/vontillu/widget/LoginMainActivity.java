/*
 * Shows the login screen and offers several ways in: a username and password checked by the app
 * server, a Facebook login, and hand-offs to OTP login, registration and password recovery. Views,
 * listeners and the Facebook callback are wired in init, which runs on every resume, and Facebook
 * results routed through onActivityResult reach the callback registered there. A successful server
 * login copies the returned user record into static Constant fields and into the private LOG_IN
 * preferences before opening the main screen. A Facebook profile fetch stores the name and email
 * in the same preferences, and a completed Facebook login moves on to the pincode screen.
 */
package com.app.vontillu.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.ActivityMain;
import com.app.vontillu.OtpLoginActivity;
import com.app.vontillu.R;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.data.Constant;
import com.app.vontillu.data.SharedPref;
import com.app.vontillu.model.Product;
import com.app.vontillu.utils.VolleyCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;

    private Button btn_login, btn_createaccount, btn_loginwithotp;
    private Button SignInButton;
    private EditText edEmail, edPassword;
    private TextView forgot_pass;
    private TextView textView;
    private ProgressBar progressBar;
    private Product product;
    private String strUsername, strPassword, strtoken;
    private SharedPref sharedPref;
    /**
     * Private LOG_IN preferences, shared by the Facebook profile fetch and the server login;
     * editor is the instance-wide editor that the profile callback writes through.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        sharedPref = new SharedPref(this);


        sharedPreferences = getSharedPreferences("LOG_IN", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        initToolbar();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle("Login");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard);
        // The navigation arrow closes this screen instead of moving up to a parent screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("Login");
        init();
    }


    /**
     * Runs on every resume, so each time the views are looked up again, the listeners re-attached
     * and a fresh CallbackManager created and registered on the Facebook button.
     */
    private void init() {
        progressBar = findViewById(R.id.progressbar);
        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);
        btn_loginwithotp = findViewById(R.id.btn_loginwithotp);
        btn_login = findViewById(R.id.ctn_login);
        btn_createaccount = findViewById(R.id.btn_createaccount);
        loginButton = findViewById(R.id.facebook_login_button);
        forgot_pass = findViewById(R.id.forgot_pass);
        btn_login.setOnClickListener(this);
        btn_loginwithotp.setOnClickListener(this);
        btn_createaccount.setOnClickListener(this);
        forgot_pass.setOnClickListener(this);

        // A non-null current token means a Facebook session is already active, so the profile is
        // fetched again on each resume while that session lasts.
        boolean loggedOut = AccessToken.getCurrentAccessToken() == null;
        Log.d("MAHA", "loggedOut" + loggedOut);

        if (!loggedOut) {
            getUserProfile(AccessToken.getCurrentAccessToken());
        }


        // Asks for email and public profile access, which getUserProfile needs in order to read
        // the email field.
        loginButton.setReadPermissions(Arrays.asList("email", "public_profile"));

        callbackManager = CallbackManager.Factory.create();

        // A completed Facebook login goes straight to the pincode screen and finishes this
        // activity; cancel and error leave the screen as it is.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                Log.d("MAHA", (AccessToken.getCurrentAccessToken() == null) + " ??");

                Intent intent = new Intent(LoginMainActivity.this, PinCodeActivity.class);
                startActivity(intent);
                LoginMainActivity.this.finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }


    private LoginButton loginButton;

    private AccessToken mAccessToken;

    private CallbackManager callbackManager;

    /**
     * Every result is forwarded to callbackManager so the Facebook button's registered callback
     * fires; without this, onSuccess above is never reached.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the Graph API asynchronously for the fields set below and saves the name and email into
     * LOG_IN; nothing is returned to the caller.
     */
    public void getUserProfile(AccessToken currentAccessToken) {
        Log.d("MAHA", "getUserProfile");

        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    return; // the request failed: nothing to keep
                }
                Log.d("TAG", object.toString());
                try {
                    // first_name, last_name and id are read with getString, so a missing one
                    // throws JSONException and nothing is saved, while email uses optString and
                    // becomes an empty string when absent.
                    String first_name = object.getString("first_name");
                    Log.d("MAHA", "first_name" + first_name);
                    String last_name = object.getString("last_name");
                    Log.d("MAHA", "last_name" + last_name);
                    String email = object.optString("email");
                    Log.d("MAHA", "email" + email);
                    String id = object.getString("id");
                    String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";
                    Log.d("MAHA", "image_url" + image_url);
                    // The names are joined with no separator, so first_name Ann and last_name Lee
                    // are stored as AnnLee.
                    editor.putString("facebookName",first_name + last_name);
                    editor.putString("facebookEmail",email);

                    // commit writes the two values synchronously before returning.
                    editor.commit();

                } catch (JSONException e) {
                    Log.d("MAHA", "exception" + e.toString());

                    e.printStackTrace();
                }


            }

        });
        Bundle parameters = new Bundle();
        // Limits the response to these four fields; id is what builds the picture URL above.
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            // Registration replaces this screen, while OTP login opens on top of it, so back
            // returns here.
            case R.id.btn_createaccount:

                startActivity(new Intent(this, RegisterActivity.class));
                finish();
                break;
            case R.id.btn_loginwithotp:
                startActivity(new Intent(this, OtpLoginActivity.class));
                break;
            case R.id.ctn_login:

                // Only the first empty field is flagged: with both empty, just the username field
                // shows an error, and no request is sent until both have text.
                strUsername = edEmail.getText().toString();
                strPassword = edPassword.getText().toString();

                if (strUsername.isEmpty()) {
                    edEmail.setError("Please enter Username");
                } else if (strPassword.isEmpty()) {
                    edPassword.setError("Password Required");
                } else {
                    getUserLogin();
                }

                break;

            // Forgot password reuses the OTP screen, passing true under the extra key boolean.
            case R.id.forgot_pass:
                Intent intent = new Intent(LoginMainActivity.this, OtpLoginActivity.class);
                intent.putExtra("boolean", true);
                startActivity(intent);
                break;
        }

    }


    /**
     * Posts the entered credentials to the login endpoint when the device is online; otherwise it
     * shows a snackbar and sends nothing.
     */
    private void getUserLogin() {
        if (AppUtils.isOnline(this)) {
            AppUtils.UserLogin(Constant.SERVER_URL + "/myvillageapis/login.php",
                    this, progressBar, strUsername, strPassword, new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // status_code 400 is the branch that stores the user and opens the
                                // main screen, while 200 only shows the server's message.
                                if (jsonObject.getString("status_code").equals("400")) {

                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    // Each field is read with getString, so a missing key throws
                                    // and jumps to the catch; values already copied into Constant
                                    // stay set, but nothing is saved to preferences and no
                                    // navigation happens.
                                    Constant.USER_ID = jsonObject2.getString("id");
                                    Log.d("BINDU", "USERID" + Constant.USER_ID);

                                    Constant.NAME = jsonObject2.getString("name");
                                    Constant.EMAIL = jsonObject2.getString("email");
                                    Constant.CONTACT_NO = jsonObject2.getString("mobile");
                                    Constant.PASSWORD = jsonObject2.getString("password");
                                    Constant.USER_ADDRESS = jsonObject2.getString("address");
                                    Constant.FIRST_NAME = jsonObject2.getString("fname");
                                    Constant.LAST_NAME = jsonObject2.getString("lname");
                                    Constant.IMAGE_PROFILE = jsonObject2.getString("profile");
                                    Constant.SHIP_ADDRESS = jsonObject2.getString("ship_address");
                                    Constant.STATE = jsonObject2.getString("state");
                                    Constant.CITY = jsonObject2.getString("city");
                                    Constant.PINCODE = jsonObject2.getString("pincode");
                                    Constant.REFERAL_TOKEN = jsonObject2.getString("referral_token");
                                    strtoken = Constant.REFERAL_TOKEN;
                                    Log.d("BINDU", "Referal_code" + Constant.REFERAL_TOKEN);
                                    Toast.makeText(LoginMainActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    // This local editor shadows the field; it stores the user
                                    // record in LOG_IN, removes any saved Password entry and
                                    // stores the typed username as phonenumber.
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("Email", jsonObject2.getString("email"));
                                    editor.remove("Password");
                                    editor.putString("address", jsonObject2.getString("address"));
                                    editor.putString("phonenumber", strUsername);
                                    editor.putString("name", jsonObject2.getString("name"));
                                    editor.putString("referral_token", jsonObject2.getString("referral_token"));
                                    editor.putString("ID", jsonObject2.getString("id"));
                                    // wallet and referred_status are read as numbers, so values
                                    // that cannot be converted also end in the catch.
                                    editor.putLong("wallet", jsonObject2.getLong("wallet"));
                                    editor.putInt("referred_status", jsonObject2.getInt("referred_status"));
                                    editor.apply();
                                    editor.commit();
                                    Log.v("dafdsfa", editor.toString());
                                    Intent intent = new Intent(LoginMainActivity.this, ActivityMain.class);
                                    intent.putExtra("referral_token", strtoken);
                                    // CLEAR_TOP removes any activities above an existing main
                                    // screen instance in the task before that instance is shown.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();

                                } else if (jsonObject.getString("status_code").equals("200")) {
                                    Toast.makeText(LoginMainActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                    // Hiding the progress bar here leaves the form usable again
                                    // after the message is shown.
                                    progressBar.setVisibility(View.GONE);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(LoginMainActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onError(String result) {
                            // A request failure shows the same generic failed text as a parse
                            // error.
                            Toast.makeText(LoginMainActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
                        }
                    });
        } else{
            AppUtils.showSnackBar(this);
        }
    }

    /**
     * Back simply finishes this screen, the same as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
