/*
 * Fetches pages of products from the shop API and shows them in a two-column grid, appending each
 * page to one shared list. onCreateView finds the views and asks for page 1. getProducts sends the
 * request and, on a "success" status, parses the products and hands them to populateAllProducts,
 * which appends them, fills the count labels, and creates the adapter on its first call or
 * refreshes it on later calls. Further pages come from the adapter's load-more callback or from
 * loadMore, each of which bumps currentPage. The attached listener is told when the host's loading
 * indicator should show or hide.
 */
package com.app.vontillu.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.vontillu.adapter.OffersAllProductsAdapter;
import com.app.vontillu.data.AppUtils;
import com.app.vontillu.data.SharedPref;
import com.app.vontillu.model.OffersProducts;
import com.app.vontillu.model.PaginationBean;
import com.app.vontillu.model.Product;
import com.app.vontillu.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAllProducts extends Fragment {
    private static final String TAG = "AllProductsFrag";
    private ViewGroup root;
    private String strlocation, strId, strCategoryId;
    private TextView count, counttotal, pages;
    private RecyclerView recyclerView;
    private ProgressBar progressAllProducts;
    private ProgressBar progressBar;
    private LinearLayoutManager linearLayoutManager;
    protected Handler handler;
    int firstVisibleItem, lastVisibleItem, totalItemCount, visibleItemCount;
    String lastitem_id;
    private String id, name;

    private Product product;
    public ArrayList<Product> productArrayList;
    private SharedPref pref;
    private OffersAllProductsAdapter offersAllProductsAdapter;
    /**
     * the adapter is built on this list, and every page is appended to it, so the grid holds all
     * pages loaded so far
     */
    final ArrayList<OffersProducts> offersProductsArrayList = new ArrayList<>();
    private int previousTotal = 0, visibleThreshold = 0;
    private boolean loading = true;
    /**
     * the page number sent with the next request; it starts at 1, is bumped before each further
     * request, and is reset from paginationBean when a page fails
     */
    private int currentPage = 1;
    /**
     * holds the "pages", "count" and "count_total" values of the last successful response and is
     * handed to the adapter
     */
    private PaginationBean paginationBean = new PaginationBean();
    private AllProductsFragmentListener mListener;
    /**
     * set by loadMore so that a second request isn't sent while one is pending; cleared once a
     * page is shown or fails
     */
    private boolean isLoadMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_all_products, container, false);

        product = new Product();
        productArrayList = new ArrayList<>();
        pref = new SharedPref(getActivity());
        init();

        // an empty keyword and currentPage 1 ask for the first page
        getProducts("", currentPage);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // clears the activity title each time the fragment comes to the front
        getActivity().setTitle("");
    }

    private void init() {

        count = root.findViewById(R.id.count);
        counttotal = root.findViewById(R.id.txt_all_products_count_total);
        pages = root.findViewById(R.id.pages);
        progressBar = root.findViewById(R.id.progressBar);
        progressAllProducts = root.findViewById(R.id.progress_all_products);
        recyclerView = root.findViewById(R.id.recyclerView);
        // two items per row, with nested scrolling turned off for the list
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setNestedScrollingEnabled(false);

    }

    private void getProducts(final String keyword, final int page) {
        // hidden again by populateAllProducts, by onPageFailed or by onError, whichever the
        // response reaches
        progressAllProducts.setVisibility(View.VISIBLE);
        AppUtils.getOffersProducts(Constant.SERVER_URL + "/shop/services/API.php?", getActivity(), "listProduct" , "3,4,10,11,13,14,15,16,18", keyword, page, progressBar, new VolleyCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "onSuccess: RESPONSE : " + response);
                try {

                    final JSONObject jsonObject = new JSONObject(response);
                    // any status other than "success" goes to onPageFailed, and so does malformed
                    // JSON or a missing key, through the JSONException catch
                    if (jsonObject.getString("status").equals("success")) {
                        ActivityMain.swipeProgress(false);
                        // the JSON holds these numbers as strings; "pages" is stored as the
                        // current page, "count" as the per-page count and "count_total" as the
                        // total
                        paginationBean.setCurrentPage(Integer.parseInt(jsonObject.getString("pages")));
                        paginationBean.setPerPage(Integer.parseInt(jsonObject.getString("count")));
                        paginationBean.setTotalCount(Integer.parseInt(jsonObject.getString("count_total")));
                        final JSONArray jsonArray = jsonObject.getJSONArray("products");
                        // a new local list that hides the field of the same name; it holds only
                        // this page, and populateAllProducts appends it to the field
                        final ArrayList<OffersProducts> offersProductsArrayList = new ArrayList<>();
                        // every field is read with a required getter, so one product missing a key
                        // throws JSONException and the whole page counts as failed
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

                            Log.v("sadfsadcsa", String.valueOf(offersProducts));
                            offersProductsArrayList.add(offersProducts);

                        }
                        populateAllProducts(paginationBean, offersProductsArrayList);

                    }
                    else{
                        onPageFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onPageFailed();
                }
            }


            @Override
            public void onError(String message) {
                progressAllProducts.setVisibility(View.GONE);
                // e.g. if the last success stored 2 and currentPage had been bumped to 3, it goes
                // back to 2, so the next bump asks for 3
                currentPage = paginationBean.getCurrentPage(); // the failed page is asked again
                // an empty list leaves the items unchanged but still refreshes the labels and
                // clears the loading state and the progress
                populateAllProducts(paginationBean, new ArrayList<OffersProducts>());
            }
        });

    }

    // a page that can't be read: the progress stops and the next scroll asks for the page again
    private void onPageFailed() {
        isLoadMore = false;
        // same reset as in onError: the next bump asks again for the page that failed
        currentPage = paginationBean.getCurrentPage();
        progressAllProducts.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onLoadingProgressVisibilityChange(false);
        }
    }

    private void populateAllProducts(PaginationBean pagination, ArrayList<OffersProducts> first) {
        // appends rather than replaces, so a call with an empty list keeps the items already shown
        offersProductsArrayList.addAll(first);
        count.setText(String.valueOf(pagination.getPerPage()));
        counttotal.setText(String.valueOf(pagination.getTotalCount()));
        pages.setText(String.valueOf(pagination.getCurrentPage()));


        // the adapter is created only once, on the field list, so later pages need only the new
        // pagination and a redraw
        if (offersAllProductsAdapter == null) {
            offersAllProductsAdapter = new OffersAllProductsAdapter(getActivity(), offersProductsArrayList, pagination);
            offersAllProductsAdapter.setOnLoadMoreListener(new OffersAllProductsAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // increments and requests directly, without the isLoadMore or page-count check
                    // that loadMore makes
                    currentPage++;
                    getProducts("", currentPage);
                }
            });
            recyclerView.setAdapter(offersAllProductsAdapter);
        } else {
            offersAllProductsAdapter.setPaginationBean(pagination);
            offersAllProductsAdapter.setLoadMore(false);
            offersAllProductsAdapter.notifyDataSetChanged();
        }
        loading = false;
        isLoadMore = false;
        progressAllProducts.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onLoadingProgressVisibilityChange(false);
        }
    }


    /**
     * e.g. with current page 2 and 5 total pages and no request pending, it shows the host's
     * indicator, sets isLoadMore and asks for page 3; otherwise it only hides the indicator. It
     * calls mListener without a null check, so it must run while attached
     */
    public void loadMore() {
        Log.i(TAG, "loadMore:  ");
        if (!isLoadMore && paginationBean.getCurrentPage() < paginationBean.getTotalPages()) {
            mListener.onLoadingProgressVisibilityChange(true);
            isLoadMore = true;
            currentPage++;
            getProducts("", currentPage);
        } else {
            mListener.onLoadingProgressVisibilityChange(false);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // below API 23 the listener is also resolved from this overload, through setListener
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setListener(activity);
        }
    }

    /**
     * tries the activity first, then the parent fragment, then the given context; the first that
     * implements the interface becomes the listener, and if none does, attaching throws
     * RuntimeException
     */
    private void setListener(Context context) {

        if (getActivity() instanceof AllProductsFragmentListener) {
            mListener = (AllProductsFragmentListener) getActivity();
        } else if (getParentFragment() instanceof AllProductsFragmentListener) {
            mListener = (AllProductsFragmentListener) getParentFragment();
        } else if (context instanceof AllProductsFragmentListener) {
            mListener = (AllProductsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement AllProductsFragmentListener");
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // same lookup order and failure as setListener
        if (getActivity() instanceof AllProductsFragmentListener) {
            mListener = (AllProductsFragmentListener) getActivity();
        } else if (getParentFragment() instanceof AllProductsFragmentListener) {
            mListener = (AllProductsFragmentListener) getParentFragment();
        } else if (context instanceof AllProductsFragmentListener) {
            mListener = (AllProductsFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement AllProductsFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // cleared so that no callbacks reach a detached host; populateAllProducts and onPageFailed
        // check for null before calling it
        mListener = null;
    }


    /**
     * passed true when loadMore starts a request, and false when a page is shown or fails, or when
     * loadMore has nothing to fetch
     */
    public interface AllProductsFragmentListener {
        void onLoadingProgressVisibilityChange(boolean visibility);
    }


}
