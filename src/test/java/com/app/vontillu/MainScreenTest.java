/*
 * Tests the main screen's product lists: loading the all-products and offers frames, the swipe
 * refresh, paging on scroll, each card's cart button, the details screen and the failure dialog.
 * Tests wait with waitLoaded until both frames show products and the refresh spinner has stopped.
 * Tests that make the server unreachable change Constant.SERVER_URL, which AppTestCase sets again
 * before each test.
 */
package com.app.vontillu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.vontillu.data.Constant;
import com.app.vontillu.data.DatabaseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    @Test
    public void listsProductsAndOffersAndSwipeReloads() throws Exception {
        final ActivityMain main = launch();
        View all = main.findViewById(R.id.frame_all_product);
        waitLoaded(main);
        assertEquals(View.GONE, all.findViewById(R.id.progressBar).getVisibility());
        assertEquals(10, products(main, R.id.frame_all_product).getAdapter().getItemCount());
        assertEquals("Basmati Rice 5kg", text(products(main, R.id.frame_all_product).getChildAt(0), R.id.name));
        // The frame shows the page size, the server's total and the pages loaded so far: 10 of 23
        // products after page 1.
        assertEquals("10 23 1", text(all, R.id.count) + " " + text(all, R.id.txt_all_products_count_total) + " " + text(all, R.id.pages));
        assertEquals("Festival Sweets Box", text(products(main, R.id.frame_content_product).getChildAt(0), R.id.name));
        assertFalse(ActivityMain.swipe_refresh.isRefreshing());

        RecyclerView before = products(main, R.id.frame_all_product);
        // The refresh listener is taken from SwipeRefreshLayout's private field to fire a refresh
        // without a swipe gesture; the spinner must start all the same.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(ActivityMain.swipe_refresh, "mListener").onRefresh();
        assertTrue(ActivityMain.swipe_refresh.isRefreshing());
        waitLoaded(main);
        // A refresh rebuilds the list, so the RecyclerView found afterwards is a new one, holding
        // the first page again.
        assertNotSame(before, products(main, R.id.frame_all_product));
        assertEquals(10, products(main, R.id.frame_all_product).getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheBottomLoadsPagesUntilTheLast() throws Exception {
        final ActivityMain main = launch();
        waitLoaded(main);
        final View all = main.findViewById(R.id.frame_all_product);
        // Page 2 adds 10 products to the first 10.
        scrollForPage(main, 20);
        String server = Constant.SERVER_URL;
        // Requests to this address fail, so loading page 3 fails and the list stays at 20.
        Constant.SERVER_URL = "http://127.0.0.1:1";
        scrollForPage(main, 20); // page 3 fails: the next scroll asks for it again
        Constant.SERVER_URL = server;
        // Going back to the top makes the next scroll to the bottom a new one, which asks for page
        // 3 again.
        main.<NestedScrollView>findViewById(R.id.nested_content).scrollTo(0, 0);
        // Page 3 brings the remaining 3 of 23 products; the further scroll at the end must load
        // nothing more.
        scrollForPage(main, 23);
        scrollForPage(main, 23);
        assertEquals("3", text(all, R.id.pages));
        // Position 20 is the first product of page 3.
        assertEquals("Mustard Oil 1L", text(products(main, R.id.frame_all_product).getChildAt(20), R.id.name));
    }

    @Test
    public void cardButtonAddsToCartOnceAndUpdatesBadges() throws Exception {
        final ActivityMain main = launch();
        waitLoaded(main);
        View card = products(main, R.id.frame_all_product).getChildAt(0);
        // The card's options button adds the product through the server, as the failed toast below
        // shows once the server is unreachable.
        card.findViewById(R.id.textViewOptions).performClick();
        waitForToast(main.getString(R.string.add_cart));
        // The toolbar's cart count and the drawer's cart counter both read 1.
        assertEquals("1", text(main.findViewById(android.R.id.content), R.id.text_count));
        assertEquals("1", ((TextView) main.<android.support.design.widget.NavigationView>findViewById(R.id.nav_view)
                .getMenu().findItem(R.id.nav_cart).getActionView().findViewById(R.id.counter)).getText().toString());
        // The cart row keeps the product's price, 399.
        assertEquals(399, new DatabaseHandler(main).getCart(1).price_item, 0);

        // Adding the same product again is refused, and the cart keeps a single row.
        card.findViewById(R.id.textViewOptions).performClick();
        waitForToast("This item already in Cart");
        assertEquals(1, new DatabaseHandler(main).getActiveCartSize());

        Constant.SERVER_URL = "http://127.0.0.1:1";
        products(main, R.id.frame_all_product).getChildAt(1).findViewById(R.id.textViewOptions).performClick();
        waitForToast(main.getString(R.string.failed_text));
    }

    @Test
    public void tappingACardShowsItsDetailsToAddToCartAndWishlist() throws Exception {
        final ActivityMain main = launch();
        waitLoaded(main);
        // Tapping a card opens its details, which are loaded from the server.
        products(main, R.id.frame_all_product).getChildAt(0).performClick();
        final ActivityProductDetails details = next(main, ActivityProductDetails.class);
        final View screen = details.findViewById(android.R.id.content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.name).length() > 0;
            }
        });
        assertEquals("Basmati Rice 5kg", text(screen, R.id.name));
        assertEquals("₹399", text(screen, R.id.price));
        TextView old = screen.findViewById(R.id.price_strike);
        assertEquals("₹450", old.getText().toString());
        // The old price is drawn struck through.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Stock: 21", text(screen, R.id.stock));

        screen.findViewById(R.id.bt_add_cart).performClick();
        // Adding from the details screen answers at once, so no wait is needed.
        assertEquals(main.getString(R.string.add_cart), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.bt_add_cart).performClick();
        assertEquals("This item already in Cart", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.bt_add_wishlist).performClick();
        assertEquals(main.getString(R.string.add_wishlist), ShadowToast.getTextOfLatestToast());
        // The main screen's cart count reaches 1 only after the addition made on the details
        // screen, so it is awaited.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(main.findViewById(android.R.id.content), R.id.text_count).equals("1");
            }
        });
        assertEquals(1, new DatabaseHandler(main).getWishlistSize());
    }

    @Test
    public void unknownProductSaysFailed() throws Exception {
        ActivityMain main = launch();
        // The details screen is opened for an id the server has no product for, which ends in the
        // failed toast.
        ActivityProductDetails.navigate(main, 999, false);
        next(main, ActivityProductDetails.class);
        waitForToast(main.getString(R.string.failed_text));
    }

    @Test
    public void failedDialogTryAgainReloads() throws Exception {
        ActivityMain main = launch();
        waitLoaded(main);
        // Called directly to show the dialog a failed load would show.
        main.showDialogFailed(R.string.failed_text);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.failed_text), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        TextView tryAgain = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("TRY AGAIN", tryAgain.getText().toString());
        // The Try again button uses the common_google_signin_btn_text_dark color resource.
        assertEquals(main.getResources().getColor(R.color.common_google_signin_btn_text_dark), tryAgain.getCurrentTextColor());

        RecyclerView before = products(main, R.id.frame_all_product);
        // Try again closes the dialog and reloads the lists, producing a new RecyclerView.
        tryAgain.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        waitLoaded(main);
        assertNotSame(before, products(main, R.id.frame_all_product));
    }

    /** Scrolls to the bottom and waits for the list to hold the expected count, the load-more progress hidden. */
    private static void scrollForPage(final ActivityMain main, final int expected) throws Exception {
        // Reaching the bottom starts the load of the next page, if any.
        scrollToBottom(main);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The load-more progress is hidden again once a request ends, so the wait also
                // settles after a failed page or the last page.
                return products(main, R.id.frame_all_product).getAdapter().getItemCount() == expected
                        && main.findViewById(R.id.progress_main_load_more).getVisibility() == View.GONE;
            }
        });
    }

    private static void scrollToBottom(ActivityMain main) {
        NestedScrollView nested = main.findViewById(R.id.nested_content);
        // The largest scroll offset is the content's bottom minus the view's height: content
        // ending at 3000 in a view 1200 high gives 1800.
        nested.scrollTo(0, nested.getChildAt(0).getBottom() - nested.getHeight());
    }
}
