/*
 * Drives the app through its product search, location bar, drawer offers and FCM token refresh,
 * using the launch, next, text, select and waitFor helpers it inherits from AppTestCase. The
 * location test fills PhoneGeocoder with places, and the @After method empties it again. Lists
 * fill asynchronously, so checks on a RecyclerView first wait for its item count and laid-out
 * children.
 */
package com.app.vontillu;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.vontillu.data.Constant;
import com.app.vontillu.data.SharedPref;
import com.app.vontillu.fcm.FcmInstanceIDService;
import com.app.vontillu.widget.DetailsActivity;
import com.app.vontillu.widget.LocationActivity;
import com.app.vontillu.widget.SliderActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every Geocoder the app makes is shadowed by PhoneGeocoder, so addresses come only from the
 * places a test registers.
 */
@Config(shadows = PhoneGeocoder.class)
public class SearchLocationOffersTest extends AppTestCase {

    /**
     * places is static; without this, places added by one test would still answer lookups in the
     * next.
     */
    @After
    public void forgetPlaces() {
        PhoneGeocoder.places.clear();
    }

    @Test
    public void searchNarrowsTheProductsAndOpensDetails() throws Exception {
        ActivityMain main = launch();
        main.findViewById(R.id.action_search).performClick();
        final ActivitySearch search = next(main, ActivitySearch.class);
        final RecyclerView list = search.findViewById(R.id.recyclerView);
        // 23 is the full list before any keyword is typed, and typing is expected to narrow it.
        waitForItems(list, 23);
        EditText text = search.findViewById(R.id.et_search);
        // Upper-case "RICE" is expected to match two products, so the search is expected to ignore
        // case.
        text.setText("RICE");
        waitForItems(list, 2);
        assertEquals("Basmati Rice 5kg", text(list.getChildAt(0), R.id.name));
        // Clearing the keyword is expected to bring back all 23.
        text.setText("");
        waitForItems(list, 23);
        text.setText("sugar");
        waitForItems(list, 1);
        list.getChildAt(0).performClick();
        final ActivityProductDetails details = next(search, ActivityProductDetails.class);
        // The name on the details screen may arrive after the screen opens, so it is polled rather
        // than asserted at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(details.findViewById(android.R.id.content), R.id.name).equals("Sugar 1kg");
            }
        });
    }

    @Test
    public void locationBarShowsThePhonesPlaceAndTheTypedArea() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
        // A new Location has latitude and longitude 0.0, a position for which no place is
        // registered yet.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityMain noLocation = launch(); // the geocoder has no address for this place
        noLocation.findViewById(R.id.tvLocationSearch).performClick();
        // With no address found, a click on the empty bar is expected to flag this error.
        assertEquals("Enter Area Name !", noLocation.<TextView>findViewById(R.id.tvLocationSearch).getError());

        PhoneGeocoder.place("Vontillu, Telangana 505327", 18.7, 78.9);
        PhoneGeocoder.place("Bodhan", 18.66, 77.88);
        // here now holds exactly the position stored for the first place, so the == comparison in
        // PhoneGeocoder matches it.
        here.setLatitude(18.7);
        here.setLongitude(78.9);
        ActivityMain main = launch();
        assertEquals("Vontillu, Telangana 505327", text(main.findViewById(android.R.id.content), R.id.tvLocationSearch));
        assertEquals("18.7", Constant.CURRENT_LOCATION_LATITUDE);

        main.findViewById(R.id.tvLocationSearch).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // Intents without a component are skipped until the one that names an activity turns up.
        while (asked.getComponent() == null) {
            asked = shadowOf(main).getNextStartedActivityForResult().intent; // the permission requests come first
        }
        assertEquals(LocationActivity.class.getName(), asked.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, with the intent main sent
        // as its starting intent.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, asked).setup().get();
        location.findViewById(R.id.btn_ok).performClick();
        assertEquals("Area Required", location.<EditText>findViewById(R.id.edArea).getError());
        location.<EditText>findViewById(R.id.edArea).setText("Bodhan");
        location.findViewById(R.id.btn_ok).performClick();
        // The result LocationActivity set is handed to main by hand, as onActivityResult would
        // receive it.
        shadowOf(main).receiveResult(asked, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("Bodhan", text(main.findViewById(android.R.id.content), R.id.tvLocationSearch));
        // 77.88 is the longitude registered for "Bodhan", so the typed area is expected to be
        // looked up by name through the geocoder.
        assertEquals("77.88", Constant.CURRENT_LOCATION_LONGITUDE);
    }

    @Test
    public void drawerOffersListsTheOffersAndTheirProducts() throws Exception {
        ActivityMain main = launch();
        select(main, R.id.nav_offers);
        final SliderActivity slider = next(main, SliderActivity.class);
        RecyclerView offers = slider.findViewById(R.id.recyclerView);
        waitForItems(offers, 3);
        // The pager and the dots row are each expected to hold one entry per offer, 3 here.
        assertEquals(3, slider.<ViewPager>findViewById(R.id.viewPager).getAdapter().getCount());
        assertEquals(3, slider.<LinearLayout>findViewById(R.id.SliderDots).getChildCount());
        assertEquals("Festival offers", text(offers.getChildAt(0), R.id.name));
        offers.getChildAt(0).performClick();

        DetailsActivity details = next(slider, DetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.recyclerView);
        waitForItems(list, 2);
        assertEquals("Dry Fruits Pack 500g", text(list.getChildAt(1), R.id.name));
        list.getChildAt(1).performClick();
        Intent product = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivityProductDetails.class.getName(), product.getComponent().getClassName());
        // The second product's id is expected to be 25; the default 0 makes a missing extra fail
        // the assertion.
        assertEquals(25, product.getLongExtra("key.EXTRA_OBJECT_ID", 0));
    }

    @Test
    public void tokenRefreshKeepsTheToken() {
        // setupService creates the service, and onTokenRefresh is then called directly, without
        // any token event.
        Robolectric.setupService(FcmInstanceIDService.class).onTokenRefresh();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MAIN_PREF", Context.MODE_PRIVATE);
        // The token stored under "FCM_PREF_KEY" in "MAIN_PREF" must equal the one
        // FirebaseInstanceId hands out.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getString("FCM_PREF_KEY", null));
        assertEquals(SharedPref.MAX_OPEN_COUNTER, prefs.getInt("OPEN_APP_COUNTER", 0));
    }

    /**
     * Returns once the list shows exactly count items, or as waitFor decides otherwise.
     */
    private static void waitForItems(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getChildCount counts only views laid out on screen, not all items, so 23 items
                // need just one child; a pending layout is also awaited so that getChildAt(0) is a
                // bound row.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0
                        && !list.isLayoutRequested();
            }
        });
    }
}
