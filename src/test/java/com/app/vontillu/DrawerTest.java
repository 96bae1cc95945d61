/*
 * Tests the main screen's drawer and buttons: the floating button and the cart item, how the
 * header, items and counters follow the login state, what each item opens, and leaving with back.
 * Login state, carts, wishlists and notifications are written straight into the LOG_IN preferences
 * and the database before launch(). The main screen reads them when it is created, so a new launch
 * is needed to see changes. Confirmation dialogs are answered through clickYes.
 */
package com.app.vontillu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.vontillu.data.Constant;
import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.model.Cart;
import com.app.vontillu.model.Wishlist;
import com.app.vontillu.widget.ReferalCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestCase {

    @Test
    public void fabAndDrawerOpenTheCartWithItsTotal() {
        ActivityMain main = launch();
        // With nothing saved, the floating button opens an empty cart.
        main.findViewById(R.id.fab).performClick();
        assertEquals(0, items(next(main, ActivityShoppingCart.class)).getCount());

        DatabaseHandler db = new DatabaseHandler(main);
        // The assertions below show that the fourth argument is the quantity and the sixth the
        // price. The total is 2 × 399 + 1 × 48 = 846.
        db.saveCart(new Cart(1, "Basmati Rice 5kg", "1.jpg", 2, 21, 399, 1, 5));
        db.saveCart(new Cart(7, "Sugar 1kg", "7.jpg", 1, 27, 48, 2, 5));
        // The cart is opened again after saving, so the new screen reads both rows.
        select(main, R.id.nav_cart);
        ActivityShoppingCart cart = next(main, ActivityShoppingCart.class);
        assertEquals("Basmati Rice 5kg  x2  ₹399", items(cart).getItemAtPosition(0));
        assertEquals("Total ₹846", text(cart.findViewById(android.R.id.content), R.id.total));
    }

    @Test
    public void drawerFollowsLoginStateAndCounts() {
        ActivityMain loggedOut = launch();
        View header = navView(loggedOut).getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.btnlogin).getVisibility());
        assertEquals(View.INVISIBLE, header.findViewById(R.id.tvUsername).getVisibility());
        for (int id : new int[]{R.id.nav_myprofile, R.id.my_wallet, R.id.change_pass, R.id.nav_share, R.id.nav_logout}) {
            assertFalse(navView(loggedOut).getMenu().findItem(id).isVisible());
        }
        // Without notifications, the notification item's dot stays hidden.
        assertEquals(View.GONE, counter(loggedOut, R.id.nav_notif, R.id.dot).getVisibility());

        // The logged-out screen's state was fixed at creation, so a second launch shows the login
        // and the saved rows.
        logIn();
        DatabaseHandler db = new DatabaseHandler(loggedOut);
        db.saveCart(new Cart(1, "Basmati Rice 5kg", "1.jpg", 1, 21, 399, 1, 5));
        db.saveWishlist(new Wishlist(2, "Sona Masoori Rice 10kg", "2.jpg", 1));
        // Notifications have no save call here, so a row is written into the notification table
        // directly.
        db.getWritableDatabase().execSQL("INSERT INTO notification (title, content) VALUES ('Diwali', 'Sweets at 20% off')");
        ActivityMain main = launch();
        header = navView(main).getHeaderView(0);
        assertEquals("Ravi Kumar 9876543210", text(header, R.id.tvUsername) + " " + text(header, R.id.tvPhonenumber));
        assertEquals(View.INVISIBLE, header.findViewById(R.id.btnlogin).getVisibility());
        for (int id : new int[]{R.id.nav_myprofile, R.id.my_wallet, R.id.change_pass, R.id.nav_share, R.id.nav_logout}) {
            assertTrue(navView(main).getMenu().findItem(id).isVisible());
        }
        assertEquals("1", ((TextView) counter(main, R.id.nav_cart, R.id.counter)).getText().toString());
        assertEquals("1", ((TextView) counter(main, R.id.nav_wishlist, R.id.counter)).getText().toString());
        // The wallet, stored as the long 50, is shown as a decimal followed by the rupee sign.
        assertEquals("50.0₹", ((TextView) counter(main, R.id.my_wallet, R.id.counter)).getText().toString());
        assertEquals(View.VISIBLE, counter(main, R.id.nav_notif, R.id.dot).getVisibility());

        select(main, R.id.nav_notif);
        assertEquals("Diwali\nSweets at 20% off", items(next(main, ActivityNotification.class)).getItemAtPosition(0));
        // Resuming the main screen after the notifications were shown hides the dot again.
        main.onResume();
        assertEquals(View.GONE, counter(main, R.id.nav_notif, R.id.dot).getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndActions() throws Exception {
        logIn();
        new DatabaseHandler(RuntimeEnvironment.getApplication()).saveWishlist(new Wishlist(2, "Sona Masoori Rice 10kg", "2.jpg", 1));
        ActivityMain main = launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        select(main, R.id.nav_wishlist);
        // Selecting an item also closes the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Sona Masoori Rice 10kg", items(next(main, ActivityWishlist.class)).getItemAtPosition(0));
        select(main, R.id.nav_history);
        assertEquals("Order history", next(main, ActivityOrderHistory.class).<Toolbar>findViewById(R.id.toolbar).getTitle());
        select(main, R.id.nav_setting);
        assertEquals("Settings", next(main, ActivitySettings.class).<Toolbar>findViewById(R.id.toolbar).getTitle());
        select(main, R.id.nav_myprofile);
        final ReferalCodeActivity profile = next(main, ReferalCodeActivity.class);
        // The profile screen loads its fields from the server, so the e-mail is awaited.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(profile.findViewById(android.R.id.content), R.id.tieemail).equals("ravi@example.com");
            }
        });
        // Change password leads to OtpLoginActivity, the same screen as forgot password on the
        // login screen.
        select(main, R.id.change_pass);
        next(main, OtpLoginActivity.class);

        select(main, R.id.nav_rate);
        // Rating opens a VIEW intent on the app's store page.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.app.vontillu", rate.getDataString());

        select(main, R.id.nav_about);
        assertEquals("Vontillu version 1.0", message(ShadowDialog.getLatestDialog()));

        select(main, R.id.my_wallet);
        // The wallet item shows the balance from the preferences as a toast.
        assertEquals("50", ShadowToast.getTextOfLatestToast());

        select(main, R.id.nav_share);
        // Sharing asks first, then wraps a text intent holding the referral code in a chooser.
        clickYes(ShadowDialog.getLatestDialog());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("VON1001"));

        select(main, R.id.nav_logout);
        // Logout also asks first. Confirming finishes the screen, drops the ID from the
        // preferences and restarts from the splash screen, which leads to a logged-out main
        // screen.
        clickYes(ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
        assertEquals(null, main.getSharedPreferences("LOG_IN", Context.MODE_PRIVATE).getString("ID", null));
        ActivityMain again = next(next(main, ActivitySplash.class), ActivityMain.class);
        assertFalse(navView(again).getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        ActivityMain main = launch();
        // The first back press only warns; a second one right after finishes the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The user as the login screen leaves them in its preferences, with Constant empty as after a new start. */
    private static void logIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LOG_IN", Context.MODE_PRIVATE).edit()
                .putString("ID", "1").putString("name", "Ravi Kumar").putString("phonenumber", "9876543210")
                .putString("referral_token", "VON1001").putLong("wallet", 50).commit();
        // Clearing these four fields makes the main screen take the user from the preferences
        // alone.
        Constant.USER_ID = Constant.NAME = Constant.CONTACT_NO = Constant.REFERAL_TOKEN = null;
    }

    private static View counter(ActivityMain main, int item, int view) {
        // Counters and dots are views inside each menu item's action view, not the menu item
        // itself.
        return navView(main).getMenu().findItem(item).getActionView().findViewById(view);
    }

    private static ListView items(Activity screen) {
        return screen.findViewById(R.id.list);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickYes(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click posted to the main looper before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
