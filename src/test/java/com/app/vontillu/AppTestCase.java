package com.app.vontillu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.vontillu.data.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app on Robolectric against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Runs before every test: both URLs point at the shop server, which also answers the offers.
     */
    @Before
    public void pointAtShopServer() throws Exception {
        Constant.SERVER_URL = ShopServer.start();
        Constant.OFFERS_URL = Constant.SERVER_URL;
    }

    /** Lets the main thread (and its clock) run until the condition holds (answers arrive on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails with "timed out" only after a false condition, so a condition already met
            // never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the looper clock runs posted and delayed work; the real sleep gives
            // network answers time to arrive. Both are needed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the started intent removes it, so each start can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A null intent or one for another class fails here with both named.
        assertTrue(intent + " is not " + type, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the main screen's products and offers and for its spinner to stop. */
    public static void waitLoaded(final ActivityMain main) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Loaded means the spinner has stopped and both frames show at least one product.
                return !ActivityMain.swipe_refresh.isRefreshing() && products(main, R.id.frame_all_product).getChildCount() > 0
                        && products(main, R.id.frame_content_product).getChildCount() > 0;
            }
        });
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts; a matching toast followed by another does not.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The product list in one of the main screen's frames. */
    public static RecyclerView products(Activity main, int frame) {
        return ((View) main.findViewById(frame)).findViewById(R.id.recyclerView);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static NavigationView navView(ActivityMain main) {
        return main.findViewById(R.id.nav_view);
    }

    /** Taps a drawer item. */
    public static void select(ActivityMain main, int item) {
        navView(main).getMenu().performIdentifierAction(item, 0);
        // Idling runs the work the item's action posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, as a user starts the app: it leads to the main screen. */
    public static ActivityMain launch() {
        // The main screen is built from the intent the splash started it with, as on a real
        // launch.
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        return next(splash.get(), ActivityMain.class);
    }
}
