package com.app.vontillu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.vontillu.data.Constant;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import shop.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app on Robolectric against the stand-in shop server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void pointAtShopServer() throws Exception {
        Constant.SERVER_URL = ShopServer.start();
        Constant.OFFERS_URL = Constant.SERVER_URL;
    }

    /** Lets the main thread run until the condition holds (answers arrive on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the activity that the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent + " is not " + type, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The launcher, as a user starts the app: it leads to the main screen. */
    public static ActivityMain launch() {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
        return next(splash.get(), ActivityMain.class);
    }
}
