package com.app.vontillu;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.app.vontillu.data.Constant;

import org.junit.Test;

/**
 * The start, not a test: `mvn -q test -Dtest=Start` starts the stand-in shop server, launches the
 * app from its launcher on Robolectric and prints what the main screen shows. It asserts nothing.
 */
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        ActivityMain main = launch();
        // Waits for the lists to load; printing earlier would show them empty.
        waitLoaded(main);
        View screen = main.findViewById(android.R.id.content);
        View all = main.findViewById(R.id.frame_all_product);
        System.out.println("Screen: " + main.<Toolbar>findViewById(R.id.toolbar).getTitle() + " (server " + Constant.SERVER_URL + ")");
        System.out.println("Cart badge: " + text(screen, R.id.text_count));
        print("Offers", products(main, R.id.frame_content_product));
        // Printed as, for example, "page 1, 10 a page, 23 in all", from the three counters on the
        // all-products view.
        System.out.println("All products: page " + text(all, R.id.pages) + ", " + text(all, R.id.count) + " a page, "
                + text(all, R.id.txt_all_products_count_total) + " in all");
        print("All products", products(main, R.id.frame_all_product));
    }

    /**
     * Walks only the child views the list holds, not every item in its adapter.
     */
    private static void print(String title, ViewGroup list) {
        System.out.println(title + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // The struck price is printed as "(was ...)" only when its view is visible.
            String old = card.findViewById(R.id.price_strike).getVisibility() == View.VISIBLE ? " (was " + text(card, R.id.price_strike) + ")" : "";
            System.out.println("  " + text(card, R.id.name) + "  Rs " + text(card, R.id.price) + old);
        }
    }
}
