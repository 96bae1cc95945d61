/*
 * Loads one user's profile from the server and shows it in an editable form, then passes selected
 * fields to ActivityFinal when Done is tapped. Views are bound in init on every onResume, and the
 * fetch runs only while tvUserId is still empty, so the first resume loads the data and later ones
 * keep what the user typed. getReferalCodeDetails sends Constant.USER_ID through
 * AppUtils.getUserDetails and writes the JSON reply into the views. The Done handler first calls
 * onClick, which copies the field texts into the string fields, and only then builds the intent
 * from them. The order matters because strName, strMobile, strAddress and strReferalCode are set
 * only in onClick.
 */
package com.app.vontillu.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.ActivityFinal;
import com.app.vontillu.R;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.data.Constant;
import com.app.vontillu.utils.VolleyCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the profile of the user identified by Constant.USER_ID, and carries the id, name, email,
 * phone, address and referral code on to ActivityFinal.
 */
public class ReferalCodeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Layout wrappers and input views, looked up again in each init call; they stay null until the
     * first onResume.
     */
    private TextInputLayout tilFullName, tilLastName, tilContactNumber, tiladdress, tilstate, tilemail,
    tilcity, tilpincode, tiladdress1, tilName, tilPassword , tilreferalcode ,tilproductId;
    private CircleImageView imgProfile;
    private Button btnDone;
    /**
     * Snapshots of field text taken by onClick; the Done handler reads them as intent extras.
     */
    private String strCurrentPhotoPath, strimage, strFirstname, strLastname, strAddress, strState,
            strCity, strEmail, strPincode, strMobile, straddress1, strName, strUsername, strProductid,
            strReferalCode , strUserId, strPassword , strText;
    private ProgressBar progressBar;
    private TextView textView , tvId , tvUserId;
    private TextInputEditText tieFullName, tieLastName, tieContactNumber, tieaddress, tiestate, tieemail, tiecity, tiepincode, tieaddress1, tieName , tiePassword ,  tieproductId;
    private EditText edPassword,  tiereferalcode;
    private EditText edUserName;

    /**
     * Only the layout and toolbar are set up here; view lookup waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal_code);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must run before the tvUserId check below, because tvUserId stays null until init looks
        // it up.
        init();
        setTitle("");
        // fetched while nothing is shown: coming back to the screen keeps the user's edits
        if (tvUserId.length() == 0) {
            // The success path writes tvUserId, so later resumes skip the fetch; if the fetch
            // fails, tvUserId stays empty and the next resume tries again.
            getReferalCodeDetails();
        }
    }

    private void init() {

        tilFullName = findViewById(R.id.tilFullName);
        tieFullName = findViewById(R.id.tieFullName);
        tilLastName = findViewById(R.id.tilLastName);
        tieLastName = findViewById(R.id.tieLastName);
        tilContactNumber = findViewById(R.id.tilContactNumber);
        tieContactNumber = findViewById(R.id.tieContactNumber);
        tvUserId = findViewById(R.id.tvUserId);

        tvId = findViewById(R.id.tvId);
        tiladdress = findViewById(R.id.tiladdress);
        tieaddress = findViewById(R.id.tieaddress);
        tilstate = findViewById(R.id.tilstate);
        tiestate = findViewById(R.id.tiestate);
        tilemail = findViewById(R.id.tilemail);
        tieemail = findViewById(R.id.tieemail);
        tilcity = findViewById(R.id.tilcity);
        tiecity = findViewById(R.id.tiecity);
        tilpincode = findViewById(R.id.tilpincode);
        tiepincode = findViewById(R.id.tiepincode);
        imgProfile = findViewById(R.id.imgProfile);
        tiladdress1 = findViewById(R.id.tiladdress1);
        tieaddress1 = findViewById(R.id.tieaddress1);
        tilName = findViewById(R.id.tilName);
        tieName = findViewById(R.id.tieName);
        tilPassword = findViewById(R.id.tilPassword);
        tiePassword = findViewById(R.id.tiePassword);
        edUserName = findViewById(R.id.edUserName);
        edPassword = findViewById(R.id.edPassword);
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView);
        tilreferalcode = findViewById(R.id.tilreferalcode);
        tiereferalcode = findViewById(R.id.tiereferalcode);
        btnDone = findViewById(R.id.btnDone);
        // Replaces any listener set by an earlier init, so one tap still starts ActivityFinal only
        // once.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the field snapshots first; without this call the name, phone, address and
                // referral extras would be null on the first tap or left over from an earlier tap.
                ReferalCodeActivity.this.onClick(v);
                strUserId = tvUserId.getText().toString();
                strEmail = tieemail.getText().toString();
                Intent i = new Intent(ReferalCodeActivity.this, ActivityFinal.class);
                // ID and email come straight from the views on this tap, while the other extras
                // come from the snapshot just taken.
                i.putExtra("ID", strUserId);
                i.putExtra("name", strName);
                i.putExtra("email", strEmail);
                i.putExtra("phone", strMobile);
                i.putExtra("address", strAddress);
                i.putExtra("referal_code",strReferalCode);
                startActivity(i);
            }
        });



    }

    /**
     * Called here only from the Done handler; it copies each field's current text into its string
     * field and has no other effect.
     */
    @Override
    public void onClick(View view) {

        strFirstname = tieFullName.getText().toString();
        strLastname = tieLastName.getText().toString();
        strAddress = tieaddress.getText().toString();
        strState = tiestate.getText().toString();
        strCity = tiecity.getText().toString();
        strPincode = tiepincode.getText().toString();
        strMobile = tieContactNumber.getText().toString();
        strName = tieName.getText().toString();
        straddress1 = tieaddress1.getText().toString();
        strPassword = tiePassword.getText().toString();
        strReferalCode = tiereferalcode.getText().toString();
        strText = textView.getText().toString();
        strPassword = edPassword.getText().toString();
    }

    /**
     * The request goes to getuserdetails.php with the progress bar handed to AppUtils, and the
     * reply reaches the callback as a raw string. A status of "1" fills the form from the "user"
     * array, "0" shows the server's message, and any other status does nothing.
     */
    private void getReferalCodeDetails(){

        AppUtils.getUserDetails(Constant.SERVER_URL + "/myvillageapis/getuserdetails.php", this, progressBar,
                Constant.USER_ID, new VolleyCallback() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            if (status.equals("1")) {
                                JSONArray jsonArray = object.getJSONArray("user");
                                // Each element writes the same views, so the last element wins,
                                // and the toast appears once per element; for example, two users
                                // give two toasts and the form shows the second.
                                for (int i=0 ; i<jsonArray.length(); i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // getString throws if a key is missing, which jumps to the
                                    // catch; views already set for that element keep their new
                                    // values and the rest keep their old ones.
                                    tvUserId.setText(jsonObject.getString("id"));
                                    tieName.setText(jsonObject.getString("name"));
                                    tieemail.setText(jsonObject.getString("email"));
                                    tieContactNumber.setText(jsonObject.getString("mobile"));
                                    tiePassword.setText(jsonObject.getString("password"));
                                    tieaddress.setText(jsonObject.getString("address"));
                                    tieFullName.setText(jsonObject.getString("fname"));
                                    tieLastName.setText(jsonObject.getString("lname"));
                                    tieaddress1.setText(jsonObject.getString("ship_address"));
                                    // The "profile" string is parsed as a URI and passed to the
                                    // image view as given.
                                    imgProfile.setImageURI(Uri.parse(jsonObject.getString("profile")));
                                    tiestate.setText(jsonObject.getString("state"));
                                    tiecity.setText(jsonObject.getString("city"));
                                    tiepincode.setText(jsonObject.getString("pincode"));
                                    // The "otp" value is shown in tvId.
                                    tvId.setText(jsonObject.getString("otp"));
                                    tiereferalcode.setText(jsonObject.getString("referral_token"));

                                    Toast.makeText(ReferalCodeActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();

                                }
                            }
                            else if (status.equals("0")) {
                                Toast.makeText(ReferalCodeActivity.this, object.getString("message"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Malformed JSON and missing keys both end here with the generic
                            // failure toast.
                            e.printStackTrace();
                            Toast.makeText(ReferalCodeActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(String result) {
                        // Only a toast is shown; the form stays empty, so the next onResume
                        // fetches again.
                        Toast.makeText(ReferalCodeActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
                    }
                });



    }



}
