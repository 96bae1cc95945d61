/*
 * Lists every cart row as name, quantity and unit price, and shows the sum of quantity times unit
 * price below the list.
 */
package com.app.vontillu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.model.Cart;
import com.app.vontillu.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ActivityShoppingCart extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rupee = getString(R.string.rupee);
        List<String> items = new ArrayList<>();
        // An empty cart gives an empty list and a total of 0.
        double total = 0;
        for (Cart cart : new DatabaseHandler(this).getActiveCartList()) {
            items.add(cart.product_name + "  x" + cart.amount + "  " + rupee + Tools.getFormattedPrice(cart.price_item, this));
            // Two rows, 2 at 50.0 and 1 at 30.0, give 2*50.0 + 1*30.0 = 130.0, which is then
            // formatted by Tools.getFormattedPrice.
            total += cart.amount * cart.price_item;
        }
        Tools.showList(this, R.string.title_cart, items);
        TextView tvTotal = findViewById(R.id.total);
        tvTotal.setText(getString(R.string.total) + " " + rupee + Tools.getFormattedPrice(total, this));
    }
}
