/*
 * Shows the name of each wishlist row through Tools.showList, in the order getWishlistList returns
 * them, oldest created_at first.
 */
package com.app.vontillu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.model.Wishlist;
import com.app.vontillu.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ActivityWishlist extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> items = new ArrayList<>();
        // Only product_name is shown; the image and created_at of each row are dropped here.
        for (Wishlist wishlist : new DatabaseHandler(this).getWishlistList()) {
            items.add(wishlist.product_name);
        }
        Tools.showList(this, R.string.title_wishlist, items);
    }
}
