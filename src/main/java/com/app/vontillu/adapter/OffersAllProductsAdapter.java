/*
 * Shows a list of offer products in a RecyclerView, with a spinner footer row wherever the list
 * holds a null entry. Each product row shows its price, and when a discount price is above zero it
 * also shows the struck-through original price, the percent off and the amount saved. Tapping a
 * row opens the product details screen. Tapping the option button fetches the full product from
 * the REST API, saves it in the local database cart and broadcasts the new cart count. Several
 * fields are shared scratch values that each bind or click overwrites, so they only hold whatever
 * was written last.
 */
package com.app.vontillu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.data.Constant;
import com.app.vontillu.ActivityMain;
import com.app.vontillu.ActivityProductDetails;
import com.app.vontillu.App;
import com.app.vontillu.R;
import com.app.vontillu.connection.RestAdapter;
import com.app.vontillu.connection.callbacks.CallbackProductDetails;
import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.model.Cart;
import com.app.vontillu.model.OffersProducts;
import com.app.vontillu.model.PaginationBean;
import com.app.vontillu.model.Product;
import com.app.vontillu.model.Wishlist;
import com.app.vontillu.utils.NetworkCheck;
import com.app.vontillu.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class OffersAllProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set again from the database lookup on every successful response; true means the product was
     * already stored, and then nothing is saved.
     */
    private boolean flag_cart = false;
    private boolean flag_wishlist = false;
    private Activity activity;
    List<OffersProducts> offersProductsList;
    /**
     * A null list entry gets the loading type and every other entry the item type; see
     * getItemViewType.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoadMore;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Stored for callers, who read and replace it through the getter and setter; the adapter
     * itself never reads its fields.
     */
    private PaginationBean paginationBean;
    /**
     * Written by every bind and every button click, so it holds the row touched most recently, not
     * any fixed row.
     */
    private OffersProducts details;
    /**
     * Holds the most recent request; each addToCart call replaces it.
     */
    private Call<CallbackProductDetails> callbackCall = null;
    private Product product;
    private long longId;
    private double discount;
    private double offer;
    private String strDiscount;
    private double savePrice;
    private String strSave;

    private DatabaseHandler db;
    /**
     * The activity is kept for toasts, local broadcasts, resource strings and navigation, and the
     * database handler is built on it.
     */
    public OffersAllProductsAdapter(Activity activity, List<OffersProducts> offersProductsList,PaginationBean paginationBean) {

        this.activity = activity;
        this.offersProductsList = offersProductsList;
        this.paginationBean=paginationBean;
        this.db = new DatabaseHandler(activity);

    }

    public PaginationBean getPaginationBean() {
        return paginationBean;
    }

    public void setPaginationBean(PaginationBean paginationBean) {
        this.paginationBean = paginationBean;
    }

    public List<OffersProducts> getOffersProductsList() {
        return offersProductsList;
    }

    /**
     * Only growth at the end is announced, so the first cSize entries of the new list must match
     * the old ones. For example, an old size of 20 and a new list of 30 notifies 10 items inserted
     * from position 20. If the same list instance was grown in place, cSize already equals the new
     * size and zero items are announced.
     */
    public void setOffersProductsList(List<OffersProducts> offersProductsList) {
        int cSize = this.offersProductsList.size();
        this.offersProductsList = offersProductsList;

        notifyItemRangeInserted(cSize, this.offersProductsList.size() - cSize);
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_offer_product, parent, false);
            return new MyViewHolder(view);
        } else {
            // Any type other than the item type gets the progress bar layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            return new LoadingViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MyViewHolder) {
            OffersProducts p = offersProductsList.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.bind(p, position);


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // The footer spinner runs without a fixed end for as long as the null entry stays in
            // the list.
            loadingViewHolder.progressBar.setIndeterminate(true);

        }

    }
    /**
     * When status is true the product goes to the cart, and when false it goes to the wishlist.
     * The full product is fetched first because the cart entry needs stock and max, which the
     * offer row does not carry. Retrofit runs the callbacks on the Android main thread, so the
     * database writes and toasts happen there.
     */
    private void addToCart(long id, boolean status) {
    callbackCall = RestAdapter.createAPI().getProductDetails(id);
        callbackCall.enqueue(new Callback<CallbackProductDetails>() {
        @Override
        public void onResponse(Call<CallbackProductDetails> call, Response<CallbackProductDetails> response) {
            CallbackProductDetails resp = response.body();
            // An error response usually has a null body; that case and any status other than
            // "success" both go to onFailRequest.
            if (resp != null && resp.status.equals("success")) {
                product = resp.product;
                if (status) {
                    // Uses the discount price when it is above zero, otherwise the list price. For
                    // example, price 500 with price_discount 450 stores 450.
                    Double price = product.price_discount > 0 ? product.price_discount : product.price;
                    Cart cart = new Cart(product.id, product.name, product.image, 1, product.stock, price, System.currentTimeMillis(), product.max);
                    // Looks for an existing cart row by product id. If one exists, it is left
                    // untouched, so a repeat tap never raises the quantity above the 1 set here.
                    Cart fetchCart = db.getCart(product.id);
                    flag_cart = fetchCart != null;
                    if (flag_cart) {
                        Toast.makeText(activity, "This item already in Cart", Toast.LENGTH_SHORT).show();
                    } else {
                        db.saveCart(cart);
                        // Receivers registered for the "custom-message" action get the number of
                        // active cart entries under "quantity".
                        List<Cart> carts = db.getActiveCartList();
                        Intent intent = new Intent("custom-message");
                        intent.putExtra("quantity", carts.size());
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        Toast.makeText(activity, R.string.add_cart, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // The wishlist branch follows the same steps, but broadcasts the count under
                    // "wish_quantity" instead.
                    Wishlist wishlist = db.getWishlist(product.id);
                    flag_wishlist = wishlist != null;
                    if (flag_wishlist) {
                        Toast.makeText(activity, "This Item Already in WishList", Toast.LENGTH_SHORT).show();
                    } else {
                        wishlist = new Wishlist(product.id, product.name, product.image, System.currentTimeMillis());
                        db.saveWishlist(wishlist);
                        int qty = db.getWishlistSize();
                        Intent intent = new Intent("custom-message");
                        intent.putExtra("wish_quantity", qty);
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                        Toast.makeText(activity, R.string.add_wishlist, Toast.LENGTH_SHORT).show();
                    }
                }
                // On success the swipe progress is hidden here; on failure onFailRequest hides it.
                ActivityMain.swipeProgress(false);
            } else {
                onFailRequest();
            }
        }

        @Override
        public void onFailure(Call<CallbackProductDetails> call, Throwable t) {
            Log.e("onFailure", String.valueOf(t.getMessage()));
            // A cancelled call is only logged, with no error toast.
            if (!call.isCanceled()){
                onFailRequest();
            }
        }
    });
}
    /**
     * Shows the generic failure text when a network connection exists, and the no-internet text
     * otherwise.
     */
    private void onFailRequest() {
        ActivityMain.swipeProgress(false);
        if (NetworkCheck.isConnect(activity)) {
            Toast.makeText(activity, "" + activity.getResources().getString(R.string.failed_text), Toast.LENGTH_SHORT).show();
        } else {
           Toast.makeText(activity, "" + activity.getResources().getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public int getItemCount() {
        // The count includes any null footer entries, which is why binding checks the holder type.
        return offersProductsList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {

        // A null entry stands for the loading footer
        return offersProductsList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holds one product row; its two click listeners are set once here and find their product when
     * clicked, not when bound.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        public Button buttonViewOption;

        public TextView price, name, id, price_strike, INR1,INR2, off, upto, txtDiscount, save, txtSavePrice;
        public ImageView image;

        public MyViewHolder(View view) {
            super(view);
            buttonViewOption = view.findViewById(R.id.textViewOptions);
            price = view.findViewById(R.id.price);
            price_strike = view.findViewById(R.id.price_strike);
            name = view.findViewById(R.id.name);
            id = view.findViewById(R.id.id);
            image = view.findViewById(R.id.image);
            INR1 = view.findViewById(R.id.INR1);
            INR2 = view.findViewById(R.id.INR2);
            txtDiscount = view.findViewById(R.id.discount);
            off = view.findViewById(R.id.off);
            save = view.findViewById(R.id.save);
            txtSavePrice = view.findViewById(R.id.saveprice);
            upto = view.findViewById(R.id.upto);
            buttonViewOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time, so the product matches the row
                    // currently shown. Long.parseLong throws NumberFormatException if the id is
                    // not numeric.
                    details = offersProductsList.get(getLayoutPosition());
                    longId = Long.parseLong(details.getId());
                    addToCart(longId, true);

                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read back from the id TextView that bind filled in, rather than
                    // from the list.
                    long id = Long.parseLong(MyViewHolder.this.id.getText().toString());
                    ActivityProductDetails.navigate(activity, id, false);
                }
            });
        }

        public void bind(final OffersProducts p, final int pos) {

            id.setText(p.getId());
            name.setText(p.getName());

            // DecimalFormat "0.##" keeps at most two decimals and drops trailing zeros: 450.0
            // shows as "450" and 99.5 as "99.5".
            if (p.price_discount > 0) {
                DecimalFormat formatter = new DecimalFormat("0.##");
                price.setText(formatter.format(p.price_discount));
                formatter = new DecimalFormat("0.##");
                price_strike.setText(formatter.format(p.price));
                price_strike.setPaintFlags(price_strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                price_strike.setVisibility(View.VISIBLE);
                INR1.setVisibility(View.VISIBLE);
                txtDiscount.setVisibility(View.VISIBLE);
                off.setVisibility(View.VISIBLE);
                upto.setVisibility(View.VISIBLE);

            } else {
                DecimalFormat formatter = new DecimalFormat("0.##");
                price.setText(formatter.format(p.price));
                price_strike.setVisibility(View.GONE);
                INR1.setVisibility(View.GONE);
                // This visibility is overridden below: when there is no discount, txtDiscount is
                // set to GONE, so that later block decides what is shown.
                txtDiscount.setVisibility(View.VISIBLE);
                off.setVisibility(View.GONE);
                upto.setVisibility(View.GONE);

            }

            // The percent off is (price - price_discount) / price * 100. For example, 500 and 450
            // give 50 / 500 = 0.1, which becomes 10 and is formatted by Tools.getFormattedPrice
            // before "%" is appended.
            if (p.price_discount > 0) {
                discount = p.price - p.price_discount;
                offer = (discount)/p.price;
                discount = offer * 100;
                strDiscount = Tools.getFormattedPrice(discount, activity);
                txtDiscount.setText(strDiscount + "%");
            } else {
                txtDiscount.setVisibility(View.GONE);
            }

            // The saving is the plain difference: 500 - 450 = 50, shown as "50" next to the second
            // currency label.
            if (p.price_discount > 0) {
                savePrice = p.price - p.price_discount;
                DecimalFormat formatter = new DecimalFormat("0.##");
                strSave = formatter.format(savePrice);
                txtSavePrice.setText(strSave);
                txtSavePrice.setVisibility(View.VISIBLE);
                INR2.setVisibility(View.VISIBLE);
                save.setVisibility(View.VISIBLE);
            } else {
                txtSavePrice.setVisibility(View.GONE);
                INR2.setVisibility(View.GONE);
                save.setVisibility(View.GONE);
            }

                details = offersProductsList.get(pos);
                // The image URL is the server base plus the product upload path plus the image
                // name. The application context is used for Glide, the placeholder is shown both
                // while loading and on error, and the image is center-cropped.
                Glide.with(App.getInstance().getApplicationContext())
                        .load(Constant.SERVER_URL + "/shop/uploads/product/" + p.getImage())
                        .apply(new RequestOptions().placeholder(R.drawable.loading_placeholder)
                                .error(R.drawable.loading_placeholder)
                                .centerCrop())
                        .into(image);


        }
    }
    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }

    /**
     * Register one through setOnLoadMoreListener; the adapter keeps only the latest listener.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
