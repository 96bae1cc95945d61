/*
 * Loads offer products from the shop API once, as page 1, and shows them in a two-column grid
 * under three count labels. onCreateView finds the views, sets up the grid and sends the request.
 * On a "success" status the response's counts fill the labels, and the products are parsed into
 * one local list shown through OffersProductsAdapter. A JSON error or a failed request asks the
 * main activity for its failed dialog, while a non-success status leaves the screen unchanged.
 */
package com.app.vontillu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.vontillu.data.Constant;
import com.app.vontillu.ActivityMain;
import com.app.vontillu.R;
import com.app.vontillu.adapter.OffersProductsAdapter;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.model.OffersProducts;
import com.app.vontillu.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSpecialProducts extends Fragment{
    private ViewGroup root;
    private String strId, strCategoryId;
    private TextView count, counttotal, pages;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private OffersProductsAdapter offersProductsAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_fragment_products, container, false);

        init();

        // the grid manager set just after replaces this one, so only the two-column grid is in
        // effect
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        // only the first page is requested; this screen asks for no further pages
        getProducts(1);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void init() {

        progressBar = root.findViewById(R.id.progressBar);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        count = root.findViewById(R.id.count);
        counttotal = root.findViewById(R.id.txt_all_products_count_total);
        pages = root.findViewById(R.id.pages);




    }

    private void getProducts(final int page) {
        // collects this response's products; the adapter is built on it
        final ArrayList<OffersProducts>products = new ArrayList<>();
        AppUtils.getOffersProducts(Constant.SERVER_URL + "/shop/services/API.php?", getActivity(), "listOfferProduct", "22", "505327", page, progressBar, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                try {

                    final JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("success")) {
                        ActivityMain.swipeProgress(false);
                        // the labels take the raw strings from "count", "count_total" and "pages"
                        // unchanged
                        count.setText(jsonObject.getString("count"));
                        counttotal.setText(jsonObject.getString("count_total"));
                        pages.setText(jsonObject.getString("pages"));
                        final JSONArray jsonArray = jsonObject.getJSONArray("products");

                        // each field is required, so a product missing a key throws JSONException
                        // and the dialog appears; the products parsed before it stay in the list
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject feedProductStore = jsonArray.getJSONObject(i);

                            OffersProducts offersProducts = new OffersProducts();
                            offersProducts.setId(feedProductStore.getString("id"));
                            offersProducts.setName(feedProductStore.getString("name"));
                            offersProducts.setImage(feedProductStore.getString("image"));
                            offersProducts.setPrice(feedProductStore.getDouble("price"));
                            offersProducts.setPrice_discount(feedProductStore.getDouble("price_discount"));
                            offersProducts.setStock(feedProductStore.getLong("stock"));
                            offersProducts.setDraft(feedProductStore.getInt("draft"));
                            offersProducts.setStatus(feedProductStore.getString("status"));
                            offersProducts.setCreated_at(feedProductStore.getLong("created_at"));
                            offersProducts.setLast_update(feedProductStore.getLong("last_update"));

                            Log.v("fdsafsadf", String.valueOf(offersProducts));

                            products.add(offersProducts);

                            // the adapter is rebuilt and set again for each entry with the list so
                            // far, so after the loop the grid shows every parsed product
                            offersProductsAdapter = new OffersProductsAdapter(getActivity(),products);
                            recyclerView.setAdapter(offersProductsAdapter);
                            offersProductsAdapter.notifyDataSetChanged();

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // a parse error is handled like a failed request
                    onFailRequest();
                }
            }

            @Override
            public void onError(String message) {
                // the error message is not shown; the failed dialog uses a fixed string
                onFailRequest();
            }
        });

    }

    // the main screen's failed dialog, whose Try again reloads; none once the screen is gone
    private void onFailRequest() {
        // the host must be ActivityMain, or the cast throws ClassCastException
        if (getActivity() != null) {
            ((ActivityMain) getActivity()).showDialogFailed(R.string.failed_text);
        }
    }


}
