/*
 * Lets the user search the shop's products. It downloads every page of the product list into one
 * list, then shows that list in a RecyclerView filtered by the text in the search box. Paging runs
 * through the Volley callback, each page asking for the next. The adapter is created only when the
 * last page, an error or a bad answer ends the chain, so text typed before then filters nothing
 * until showProducts applies it.
 */
package com.app.vontillu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.app.vontillu.adapter.ProductsAdapter;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.data.Constant;
import com.app.vontillu.model.Products;
import com.app.vontillu.utils.Tools;
import com.app.vontillu.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends AppCompatActivity {

    /**
     * Holds the products of every page in arrival order; it is never cleared, and showProducts
     * hands it to the adapter.
     */
    private final List<Products> products = new ArrayList<>();
    private ProductsAdapter productsAdapter;
    private RecyclerView recyclerView;
    private EditText etSearch;

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivitySearch.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Tools.setToolbar(this, R.string.title_search);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        etSearch = findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until loading ends, so text typed earlier is only applied
                // later by showProducts.
                if (productsAdapter != null) {
                    productsAdapter.filter(s.toString());
                }
            }
        });
        // Pages are numbered from 1, and each successful page requests the next one itself.
        loadProducts(1);
    }

    // the main screen's products, page after page
    private void loadProducts(final int page) {
        AppUtils.getOffersProducts(Constant.SERVER_URL + "/shop/services/API.php?", this, "listProduct", "3,4,10,11,13,14,15,16,18", "", page, null, new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than "success" skips this page and falls through to
                    // showProducts with what earlier pages gave.
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("products");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject p = jsonArray.getJSONObject(i);
                            try {
                                products.add(new Products(p.getString("id"), p.getString("name"), p.getString("image")));
                            } catch (JSONException e) {
                                e.printStackTrace(); // a product without its fields is left out, the other pages still come
                            }
                        }
                        // More pages remain while page times page size is below the total. With
                        // count 10 and count_total 23, page 1 gives 10 < 23 and page 2 gives 20 <
                        // 23, so page 3 is fetched; then 30 < 23 fails and the list is shown.
                        if (page * jsonObject.getInt("count") < jsonObject.getInt("count_total")) {
                            loadProducts(page + 1);
                            // Returning here keeps the list from being shown before the last page,
                            // so showProducts runs once, at the end of the chain.
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showProducts();
            }

            @Override
            public void onError(String result) {
                // A failed request ends paging, but the products from earlier pages are still
                // shown.
                showProducts();
            }
        });
    }

    private void showProducts() {
        productsAdapter = new ProductsAdapter(this, products);
        recyclerView.setAdapter(productsAdapter);
        // Reapplies the text typed while pages were loading, since the watcher could not filter
        // without an adapter.
        productsAdapter.filter(etSearch.getText().toString());
    }
}
