/*
 * Shows one product fetched from the server and lets the user save it to the local cart or
 * wishlist. The id comes from the long extra set by navigate, or from a "PRODUCT_ID" text extra
 * that overrides it. onCreate wires both buttons and queues the details request. A successful
 * answer stores the product through displayData, and only after that do the buttons have an
 * effect. Each save writes through DatabaseHandler and sends a "custom-message" local broadcast
 * carrying the new row count.
 */
package com.app.vontillu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.connection.RestAdapter;
import com.app.vontillu.connection.callbacks.CallbackProductDetails;
import com.app.vontillu.data.Constant;
import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.model.Cart;
import com.app.vontillu.model.Product;
import com.app.vontillu.model.Wishlist;
import com.app.vontillu.utils.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityProductDetails extends AppCompatActivity {

    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    private DatabaseHandler db;
    private Product product;

    /**
     * Static entry point, so callers need not know the extra keys; from_notif is stored under its
     * own key next to the id.
     */
    public static void navigate(Activity activity, long id, boolean from_notif) {
        Intent intent = new Intent(activity, ActivityProductDetails.class);
        intent.putExtra(EXTRA_OBJECT_ID, id);
        intent.putExtra(EXTRA_FROM_NOTIF, from_notif);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        Tools.setToolbar(this, R.string.title_details);
        db = new DatabaseHandler(this);

        // Defaults to -1 when the extra is absent, and that value is then sent to the server as
        // the id.
        long id = getIntent().getLongExtra(EXTRA_OBJECT_ID, -1);
        // the search list hands the id as text
        String productId = getIntent().getStringExtra("PRODUCT_ID");
        if (productId != null) {
            // Replaces the long extra whenever the text extra is present, so that text must hold a
            // decimal number.
            id = Long.parseLong(productId);
        }

        findViewById(R.id.bt_add_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(true);
            }
        });
        findViewById(R.id.bt_add_wishlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(false);
            }
        });

        // Answers run on the main thread through RestAdapter's callback executor, so views can be
        // set directly in the callback.
        RestAdapter.createAPI().getProductDetails(id).enqueue(new Callback<CallbackProductDetails>() {
            @Override
            public void onResponse(Call<CallbackProductDetails> call, Response<CallbackProductDetails> response) {
                CallbackProductDetails resp = response.body();
                // Only a non-null body with status "success" is shown. Any other status, a missing
                // body or a network failure all end in the same toast.
                if (resp != null && resp.status.equals("success")) {
                    displayData(resp.product);
                } else {
                    onFailRequest();
                }
            }

            @Override
            public void onFailure(Call<CallbackProductDetails> call, Throwable t) {
                onFailRequest();
            }
        });
    }

    private void displayData(Product p) {
        // Kept for addToCart: until this runs, product is null and both buttons return early.
        product = p;
        String rupee = getString(R.string.rupee);
        ((TextView) findViewById(R.id.name)).setText(p.name);
        ((TextView) findViewById(R.id.price)).setText(rupee + Tools.getFormattedPrice(p.price_discount > 0 ? p.price_discount : p.price, this));
        TextView priceStrike = findViewById(R.id.price_strike);
        if (p.price_discount > 0) {
            priceStrike.setText(rupee + Tools.getFormattedPrice(p.price, this));
            // The OR keeps the view's existing paint flags and adds strike-through, so with
            // discount 450 the struck line shows 500.
            priceStrike.setPaintFlags(priceStrike.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            priceStrike.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.stock)).setText("Stock: " + p.stock);
        // The placeholder is shown while the image loads and stays if the load fails.
        Glide.with(this)
                .load(Constant.SERVER_URL + "/shop/uploads/product/" + p.image)
                .apply(new RequestOptions().placeholder(R.drawable.loading_placeholder).error(R.drawable.loading_placeholder))
                .into((ImageView) findViewById(R.id.image));
    }

    // saves to the cart (order_action true) or the wishlist, as the product cards do
    private void addToCart(boolean order_action) {
        if (product == null) {
            return;
        }
        // One intent gets filled in either branch and is sent only after a save; the early returns
        // send nothing.
        Intent intent = new Intent("custom-message");
        if (order_action) {
            // A product already in the cart is rejected with a toast, and its stored row and
            // quantity stay unchanged.
            if (db.getCart(product.id) != null) {
                Toast.makeText(this, "This item already in Cart", Toast.LENGTH_SHORT).show();
                return;
            }
            double price = product.price_discount > 0 ? product.price_discount : product.price;
            // Stored with quantity 1, the effective unit price chosen above, and the current time
            // in milliseconds for ordering.
            db.saveCart(new Cart(product.id, product.name, product.image, 1, product.stock, price, System.currentTimeMillis(), product.max));
            // The count of cart rows after the insert, one per product, not the sum of quantities.
            intent.putExtra("quantity", db.getActiveCartSize());
        } else {
            if (db.getWishlist(product.id) != null) {
                Toast.makeText(this, "This Item Already in WishList", Toast.LENGTH_SHORT).show();
                return;
            }
            db.saveWishlist(new Wishlist(product.id, product.name, product.image, System.currentTimeMillis()));
            intent.putExtra("wish_quantity", db.getWishlistSize());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Toast.makeText(this, order_action ? R.string.add_cart : R.string.add_wishlist, Toast.LENGTH_SHORT).show();
    }

    private void onFailRequest() {
        Toast.makeText(this, R.string.failed_text, Toast.LENGTH_SHORT).show();
    }
}
