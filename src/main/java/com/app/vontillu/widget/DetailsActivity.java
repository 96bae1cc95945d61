/*
 * Shows the products of one offer in a vertical list. onCreate asks AppUtils.getOffersProducts for
 * the listOfferProduct action, passing the offer id taken from the "ID" extra along with the
 * progress bar. On success, the callback parses the reply's "products" array into OffersDetails
 * rows for a DetailsAdapter. On error, it shows a failure toast instead.
 */
package com.app.vontillu.widget;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.vontillu.R;
import com.app.vontillu.adapter.DetailsAdapter;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.data.Constant;
import com.app.vontillu.model.OffersDetails;
import com.app.vontillu.utils.Tools;
import com.app.vontillu.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// the products of the offer whose "ID" it is handed
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Tools.setToolbar(this, R.string.title_offers);
        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ProgressBar progressBar = findViewById(R.id.progressBar);

        // getStringExtra gives null when the launching intent carries no "ID" extra, and that null
        // is passed on unchanged.
        AppUtils.getOffersProducts(Constant.SERVER_URL + "/shop/services/API.php?", this, "listOfferProduct", getIntent().getStringExtra("ID"), "", 1, progressBar, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                List<OffersDetails> details = new ArrayList<>();
                // A JSON error ends the loop but keeps the rows already parsed. For example, a bad
                // third item still leaves the first two on screen. The adapter is set either way,
                // even with an empty list.
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("products");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject p = jsonArray.getJSONObject(i);
                        // getString throws on a missing key, so each product needs all five
                        // fields. Numeric values such as price arrive in their string form.
                        details.add(new OffersDetails(p.getString("id"), p.getString("name"), p.getString("image"),
                                p.getString("price"), p.getString("price_discount")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                recyclerView.setAdapter(new DetailsAdapter(DetailsActivity.this, details));
            }

            @Override
            public void onError(String result) {
                // Only a toast is shown here. No adapter is set, so the list stays blank.
                Toast.makeText(DetailsActivity.this, R.string.failed_text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
