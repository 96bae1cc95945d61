/*
 * Binds each offer product into a card that shows its price, a struck-through original price, the
 * percentage off and the amount saved, and lets the user open the product or add it to the cart.
 * The row's button asks the REST API for the full product details through Retrofit. On a good
 * response it saves a Cart row in the local DatabaseHandler, unless that product id is already
 * stored, and broadcasts the new cart count inside the app. A row click reads the product id back
 * from the bound id TextView, so binding must fill that view before any click can work. Fields
 * such as details, longId, product and the price scratch values are shared by every row and are
 * overwritten on each bind or click.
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
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.data.Constant;
import com.app.vontillu.ActivityMain;
import com.app.vontillu.ActivityProductDetails;
import com.app.vontillu.R;
import com.app.vontillu.connection.RestAdapter;
import com.app.vontillu.connection.callbacks.CallbackProductDetails;
import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.model.Cart;
import com.app.vontillu.model.OffersProducts;
import com.app.vontillu.model.Product;
import com.app.vontillu.model.Wishlist;
import com.app.vontillu.utils.NetworkCheck;
import com.app.vontillu.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffersProductsAdapter extends RecyclerView.Adapter<OffersProductsAdapter.MyViewHolder> 
{
    private Activity activity;
    List<OffersProducts> offersProductsList;
    private OffersProducts details;
    private RequestOptions requestOptions;
    /**
     * Holds the most recent product-details request; each button press replaces it with a new
     * call.
     */
    private Call<CallbackProductDetails> callbackCall = null;
    /**
     * The product from the latest successful details response, read inside the callback that set
     * it.
     */
    private Product product;
    private DatabaseHandler db;
    private boolean loading;
    /**
     * Set from the database lookup in the response handler to record whether the product was
     * already saved.
     */
    private boolean flag_cart = false, flag_wishlist = false;
    private long longId;
    private String strSave;
    /**
     * Working values for the discount and savings maths, recomputed for each row as it is bound.
     */
    private double saveprice, discount, offer;
    private String strDiscount;
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";

    /**
     * Caches the row's views once per inflated layout so binding does not repeat the findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView price, price_strike, name, id;
        public ImageView image;
        public TextView INR1, INR2;
        public TextView discount, off, save, saveprice, upto;
        public Button buttonViewOption;


        public MyViewHolder(View view)
        {
            super(view);
            price = view.findViewById(R.id.price);
            buttonViewOption = view.findViewById(R.id.textViewOptions);
            price_strike = view.findViewById(R.id.price_strike);
            name = view.findViewById(R.id.name);

            // Holds the product id as text; the click handler below parses it back into a number.
            id = view.findViewById(R.id.id);
            image = view.findViewById(R.id.image);

            INR1 = view.findViewById(R.id.INR1);
            INR2 = view.findViewById(R.id.INR2);

            discount = view.findViewById(R.id.discount);
            off = view.findViewById(R.id.off);
            save = view.findViewById(R.id.save);
            saveprice = view.findViewById(R.id.saveprice);
            upto = view.findViewById(R.id.upto);

            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public
                void onClick(View v)
                {
                    // Long.parseLong throws NumberFormatException unless onBindViewHolder wrote a
                    // numeric id into this view.
                    long id = Long.parseLong(MyViewHolder.this.id.getText().toString());
                    ActivityProductDetails.navigate(activity, id, false);
                }
            });
        }
    }

    /**
     * The list is stored by reference, so the caller's later changes to it show up here once the
     * adapter is notified.
     */
    public OffersProductsAdapter(Activity activity, List<OffersProducts> productList)
    {
        this.activity = activity;
        this.offersProductsList = productList;
        db = new DatabaseHandler(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_offer_product, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Each branch sets visibility both ways because recycled holders keep whatever state the last
     * row left on them.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.loading_placeholder);
        requestOptions.error(R.drawable.loading_placeholder);
        final OffersProducts d = offersProductsList.get(position);
        holder.id.setText(d.getId());
        holder.name.setText(d.getName());
        // A discount counts only when price_discount is positive; a zero or negative value shows
        // just the regular price.
        if(d.price_discount>0)
        {
            // The "0.##" pattern keeps at most two decimals and drops trailing zeros, so 150.0
            // prints "150" and 149.5 prints "149.5".
            DecimalFormat df = new DecimalFormat("0.##");
            holder.price.setText(df.format(d.price_discount));
            DecimalFormat dg = new DecimalFormat("0.##");
            holder.price_strike.setText(dg.format(d.price));
            // OR-ing in the flag keeps the view's other paint flags while adding a line through
            // the original price.
            holder.price_strike.setPaintFlags(holder.price_strike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price_strike.setVisibility(View.VISIBLE);
            holder.INR1.setVisibility(View.VISIBLE);
            holder.discount.setVisibility(View.VISIBLE);
            holder.off.setVisibility(View.VISIBLE);
            holder.upto.setVisibility(View.VISIBLE);

        }
        else
            {
                DecimalFormat df = new DecimalFormat("0.##");
                holder.price.setText(df.format(d.price));
                holder.price_strike.setVisibility(View.GONE);
                holder.INR1.setVisibility(View.GONE);
                // This view is made visible here, but the next block hides it again whenever there
                // is no discount, so that block decides its final state.
                holder.discount.setVisibility(View.VISIBLE);
                holder.off.setVisibility(View.GONE);
                holder.upto.setVisibility(View.GONE);

            }
        if(d.price_discount>0)
        {
            // discount as a percentage of the original price
            discount = d.price - d.price_discount;
            // For example, price 200 and price_discount 150 give a difference of 50, an offer of
            // 0.25 and a discount of 25, which is formatted and followed by "%".
            offer = discount / d.price;
            discount = offer * 100;
            strDiscount = Tools.getFormattedPrice(discount, activity);
            holder.discount.setText(strDiscount + "%");
        }
        else
            {
                holder.discount.setVisibility(View.GONE);
            }

        if(d.price_discount>0)
        {
            // The amount saved is the plain difference, so the same 200 and 150 give "50".
            saveprice = d.price-d.price_discount ;
            DecimalFormat dg = new DecimalFormat("0.##");
            strSave = dg.format(saveprice);
            holder.saveprice.setText(strSave);
            holder.saveprice.setVisibility(View.VISIBLE);
            holder.INR2.setVisibility(View.VISIBLE);
            holder.save.setVisibility(View.VISIBLE);
        }
        else
            {
                holder.saveprice.setVisibility(View.GONE);
                holder.INR2.setVisibility(View.GONE);
                holder.save.setVisibility(View.GONE);
            }
        details = offersProductsList.get(position);
        // The image URL is built from the server base, a fixed upload path and the item's image
        // file name; the placeholder drawable shows while it loads and if it fails.
        Glide.with(activity).load(Constant.SERVER_URL + "/storefront/uploads/product/" + d.getImage()).transition(DrawableTransitionOptions.withCrossFade()).thumbnail(0.5f).apply(requestOptions).into(holder.image);
        holder.buttonViewOption.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the item at the position captured when this row was bound and passes its
                // parsed id on with order_action set to true.
                details = offersProductsList.get(position);
                details.getId();
                longId = Long.parseLong(details.getId());
                addToCart(longId,true);
            }
        });
    }

    /**
     * Gets the product's current details from the API before saving, so the cart row uses the
     * server's name, image, stock, max and price rather than the list item's.
     */
    private void addToCart(final long id, final boolean order_action)
    {
        this.callbackCall = RestAdapter.createAPI().getProductDetails(id);
        this.callbackCall.enqueue(new Callback<CallbackProductDetails>()
        {
            public void onResponse(Call<CallbackProductDetails> call, Response<CallbackProductDetails> response)
            {
                CallbackProductDetails resp = response.body();
                // A missing body or any status other than "success" goes to the same failure path
                // as a network error.
                if(resp == null || !resp.status.equals("success"))
                {
                    onFailRequest();
                }
                else
                    {
                    product = resp.product;
                    if(order_action)
                    {
                        // The cart price is the discounted price when one is set and otherwise the
                        // regular price; quantity starts at 1.
                        Double _price = product.price_discount>0?product.price_discount:product.price;
                        Cart cart = new Cart(product.id, product.name, product.image, 1, product.stock,_price,System.currentTimeMillis(),product.max);
                        // A cart row already stored under this product id stops a duplicate insert
                        // and shows a toast instead.
                        Cart c = db.getCart(product.id);
                        flag_cart = c != null;
                        if (flag_cart)
                        {
                            Toast.makeText(activity, "This item already in Cart", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            db.saveCart(cart);
                            // The broadcast carries the number of active cart rows after the save,
                            // under the "quantity" extra on the "custom-message" action.
                            List<Cart> carts = db.getActiveCartList();
                            Intent intent1 = new Intent("custom-message");
                            intent1.putExtra("quantity", carts.size());
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent1);
                            Toast.makeText(activity, R.string.add_cart, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // When order_action is false the product goes to the wishlist instead,
                        // with the same duplicate check and a "wish_quantity" count in the
                        // broadcast.
                        Wishlist w = db.getWishlist(product.id);
                        flag_wishlist = w != null;
                        if (flag_wishlist)
                        {
                            Toast.makeText(activity, "This Item Already in WishList", Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Wishlist wishlist = new Wishlist(product.id, product.name, product.image, System.currentTimeMillis());
                            db.saveWishlist(wishlist);
                            int wishQuantity = db.getWishlistSize();
                            Intent intent2 = new Intent("custom-message");
                            intent2.putExtra("wish_quantity", wishQuantity);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent2);
                            Toast.makeText(activity, R.string.add_wishlist, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The progress indicator in ActivityMain is turned off only on a successful
                    // response; onFailRequest turns it off on the other paths.
                    ActivityMain.swipeProgress(false);
                }
            }
            public void onFailure(Call<CallbackProductDetails> call, Throwable t)
            {
                Log.e("onFailure", String.valueOf(t.getMessage()));
                // A cancelled call skips the error toast, so only real failures reach
                // onFailRequest.
                if(!call.isCanceled())
                {
                    onFailRequest();
                }
            }
        });
    }

    /**
     * Shows a "no internet" message when NetworkCheck finds no connection and a general failure
     * message otherwise.
     */
    private void onFailRequest()
    {
        ActivityMain.swipeProgress(false);
        if(NetworkCheck.isConnect(activity))
        {

            Toast.makeText(activity, ""+activity.getResources().getString(R.string.failed_text), Toast.LENGTH_SHORT).show();
        }
        else
            {
                Toast.makeText(activity, ""+activity.getResources().getString(R.string.no_internet_text), Toast.LENGTH_SHORT).show();

            }
    }

    @Override
    public int getItemCount()
    {
        return offersProductsList.size();
    }
}
