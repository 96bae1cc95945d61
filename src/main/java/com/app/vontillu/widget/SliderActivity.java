/*
 * Shows offers from a GET request as both an image slider with dot indicators and a vertical list.
 * onCreate sets up the pager and list, starts the request, and attaches a page listener. The
 * response callback turns each JSON element into a SliderUtils image entry and an Offers1 row,
 * attaches both adapters, then builds one dot ImageView per pager page. The page listener depends
 * on the dots array and dotscount set in that callback, and marks only the dot of the selected
 * page as active.
 */
package com.app.vontillu.widget;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.vontillu.data.Constant;
import com.app.vontillu.R;
import com.app.vontillu.adapter.Offers1AllProductsAdapter;
import com.app.vontillu.adapter.ViewPagerAdapter;
import com.app.vontillu.model.Offers1;
import com.app.vontillu.utils.CustomVolleyRequest;
import com.app.vontillu.utils.SliderUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SliderActivity extends AppCompatActivity {
    RequestQueue rq;
    /**
     * Built once when the field is set, from Constant.OFFERS_URL plus the listOffers query.
     */
    String request_url = Constant.OFFERS_URL + "/myvillageshope/admin_project/services/API.php?x=listOffers";
    /**
     * Filled in step with offers1List: one image entry and one list row per usable JSON element.
     */
    List<SliderUtils> sliderImg;
    ViewPagerAdapter viewPagerAdapter;
    ViewPager viewPager;
    LinearLayout sliderDotspanel;
    RecyclerView recyclerView;
    List<Offers1> offers1List;
    /**
     * Zero until the response arrives, which keeps the page listener's loop from touching the null
     * dots array.
     */
    private int dotscount;
    private ImageView[] dots;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rq = CustomVolleyRequest.getInstance(this).getRequestQueue();
        sliderImg = new ArrayList<>();
        viewPager = findViewById(R.id.viewPager);
        sliderDotspanel = findViewById(R.id.SliderDots);
        offers1List = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerView);
        // Lays the offer list out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The request is sent before the page listener is attached.
        sendRequest();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Every dot is reset to the inactive drawable first, so exactly one dot ends up
                // active.
                for (int i = 0; i < dotscount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_account_circle_black_24dp));
                }

                // dotscount equals the pager adapter's page count, so the selected position
                // indexes a dot that exists.
                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
    private void sendRequest(){
        // The listener runs with the whole JSON array from the response.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, request_url,null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The add to offers1List comes after all three getString calls, and sliderImg.add
                // cannot throw JSONException, so an element missing "id", "name" or "icon" is left
                // out of both lists and their lengths stay equal.
                for (int i =0; i < response.length() ; i++) {
                    SliderUtils utils= new SliderUtils();
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);
                        utils.setSliderImageUrl(jsonObject.getString("icon"));
                        offers1List.add(new Offers1(jsonObject.getString("id"), jsonObject.getString("name"), jsonObject.getString("icon")));
                        sliderImg.add(utils);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapters are created only after the loop, so they get the complete lists.
                viewPagerAdapter = new ViewPagerAdapter(sliderImg, SliderActivity.this);
                viewPager.setAdapter(viewPagerAdapter);
                recyclerView.setAdapter(new Offers1AllProductsAdapter(SliderActivity.this, offers1List));

                // The dot count is taken from the pager adapter so that it matches the number of
                // pages.
                dotscount = viewPagerAdapter.getCount();
                dots = new ImageView[dotscount];

                for (int i = 0; i < dotscount; i++) {

                    dots[i] = new ImageView(SliderActivity.this);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_account_circle_black_24dp));

                    // WRAP_CONTENT lets each dot take its drawable's size; setMargins takes
                    // pixels, so the 8-pixel gap on each side does not scale with screen density.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    params.setMargins(8, 0, 8, 0);

                    // Dots are added to the panel in page order, so dot i stands for page i.
                    sliderDotspanel.addView(dots[i], params);

                }

                // An empty offer list has no first dot to mark
                if (dotscount > 0) {
                    dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown; the slider and the list stay empty.
                Toast.makeText(SliderActivity.this, R.string.failed_text, Toast.LENGTH_LONG).show();
            }
        });
        // Sent through the shared queue from CustomVolleyRequest.
        CustomVolleyRequest.getInstance(this).addToRequestQueue(request);
    }


}
