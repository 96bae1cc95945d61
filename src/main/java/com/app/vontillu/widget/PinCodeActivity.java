/*
 * Lets the user search for a pincode, pick one from server suggestions and open the main screen
 * with that choice. Typing restarts a 300 ms timer on handler; when it fires with text present,
 * makeApiCall queries the area service and refills the adapter with the pincode of each returned
 * area. Choosing a suggestion writes the text into the static Constant.AREA and
 * Constant.L_PINCODE, passes it as the PINCODE extra to the main screen and finishes this screen.
 */
package com.app.vontillu.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.vontillu.ActivityMain;
import com.app.vontillu.R;
import com.app.vontillu.adapter.AutoSuggestAdapter;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.data.Constant;
import com.app.vontillu.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinCodeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Debounce pause in milliseconds, and the message code that marks a pending search.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;
    private static final int TRIGGER_AUTO_COMPLETE = 100;

    AutoCompleteTextView autoCompleteTextView;
    private Handler handler;
    private AutoSuggestAdapter autoSuggestAdapter;

    /**
     * strArea holds the last selected or clicked text and is sent with each search; it is null
     * until one of those happens.
     */
    private String strpincode, strSearch,strArea,tvId,tvPincode,tvArea,tvCreated,tvLastUpdate,strCity;


    private Toolbar toolbar;

    private  ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard);
        // The arrow starts the main screen with the current Constant.L_PINCODE and does not finish
        // this screen, so it stays in the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PinCodeActivity.this, ActivityMain.class);
                intent.putExtra("PINCODE",Constant.L_PINCODE);
                startActivity(intent);
            }
        });


         autoCompleteTextView = findViewById(R.id.auto_complete_edit_text);
        autoSuggestAdapter = new AutoSuggestAdapter(this,
                android.R.layout.simple_dropdown_item_1line);
        // The dropdown appears only from three characters, though the search itself runs for any
        // non-empty text.
        autoCompleteTextView.setThreshold(3);
        autoCompleteTextView.setAdapter(autoSuggestAdapter);
        autoCompleteTextView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The chosen suggestion's text serves both as area and as pincode, since
                        // the suggestions hold only pincodes.
                        strArea = autoCompleteTextView.getText().toString();
                        strCity = autoCompleteTextView.getText().toString();
                        Constant.AREA=strArea;
                        Constant.L_PINCODE = strArea;

                        Intent intent = new Intent(PinCodeActivity.this, ActivityMain.class);
                        intent.putExtra("PINCODE",Constant.L_PINCODE);
                        // The result code 2 reaches only a caller that started this screen for a
                        // result; the main screen is also started directly.
                        setResult(2,intent);
                        startActivity(intent);
                        finish();
                    }
                });

        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending message before posting a new one means only a 300 ms pause
                // triggers a search: typing 5, 6 and 0 quickly cancels the first two timers and
                // calls makeApiCall once.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE,
                        AUTO_COMPLETE_DELAY);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });


        // Returning false lets the handler's own handleMessage run as well, which does nothing by
        // default.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // If the field was cleared before the timer fired, no request is made.
                    if (!TextUtils.isEmpty(autoCompleteTextView.getText())) {
                        makeApiCall();
                    }
                }
                return false;
            }
        });
    }




    @Override
    protected void onResume() {
        super.onResume();
        setTitle("Search By Pincode");
        init();
    }


    /**
     * Runs on each resume to set the click listener and look up the progress bar that makeApiCall
     * passes on.
     */
    private void init() {

        autoCompleteTextView.setOnClickListener(this);
        progressBar = findViewById(R.id.progressBar);

    }


    /**
     * Fetches the matching pincodes and fills the suggestion list with them.
     */
    private void makeApiCall() {

        strSearch = autoCompleteTextView.getText().toString();

       // Sends the current text together with strArea.
       AppUtils.getListArea(Constant.SERVER_URL + "/myvillageshope/services/API.php",this,strSearch,strArea, progressBar, new VolleyCallback() {
           @Override
           public void onSuccess(String result) {
               List<String> stringList = new ArrayList<>();
               try{

                   JSONObject jsonObj=new JSONObject(result);
                   // Each element of areas contributes its pincode string; a missing areas key or
                   // pincode field lands in the catch.
                   JSONArray jsonArray=jsonObj.getJSONArray("areas");
                   for(int i=0;i<jsonArray.length();i++){

                       JSONObject jsonObject=jsonArray.getJSONObject(i);
                       stringList.add(jsonObject.getString("pincode"));
                   }

                   Response.ErrorListener errorListener = new Response.ErrorListener() {
                       @Override
                       public void onErrorResponse(VolleyError error) {
                           Toast.makeText(PinCodeActivity.this.getApplicationContext(), "Sorry, Current we do not Serve to this location. Please try again ", Toast.LENGTH_LONG).show();

                       }
                   };
               }catch (Exception e){
                   e.printStackTrace();
                   Toast.makeText(PinCodeActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
               }
               // The adapter is refilled even after a parse failure, with whatever pincodes were
               // read before it, possibly none, so the old suggestions are always replaced.
               autoSuggestAdapter.setData(stringList);
               autoSuggestAdapter.notifyDataSetChanged();
           }

           // A failed request leaves the current suggestions unchanged.
           @Override
           public void onError(String result) {

           }
       });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())

        {

            // Clicking the field with no text marks it as required; with text, the click only
            // records that text in strArea.
            case R.id.auto_complete_edit_text:
                strArea = autoCompleteTextView.getText().toString();

                if (strArea.isEmpty()) {
                    autoCompleteTextView.setError("Location Required");
                }
                break;
        }
    }


}
