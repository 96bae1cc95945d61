/*
 * Runs the shop's home screen. onCreate reads the "LOG_IN" preferences, then builds the toolbar,
 * the navigation drawer, the view listeners and the two product fragments, and registers a local
 * broadcast receiver that refreshes the cart badge and the drawer counters. Location goes from a
 * permission check to a device fix, which is reverse-geocoded into the search bar text; that text
 * is then forward-geocoded into the shared Constant coordinate fields, and a place picked in
 * LocationActivity takes the same forward path. Drawer choices all go through onItemSelected. The
 * static swipe_refresh field must be assigned in onCreate before swipeProgress runs, because every
 * spinner change goes through it.
 */
package com.app.vontillu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.vontillu.data.AppUtils;
import com.app.vontillu.data.Constant;
import com.app.vontillu.data.DatabaseHandler;
import com.app.vontillu.data.SharedPref;
import com.app.vontillu.fragment.FragmentAllProducts;
import com.app.vontillu.fragment.FragmentSpecialProducts;
import com.app.vontillu.model.Cart;
import com.app.vontillu.utils.CallbackDialog;
import com.app.vontillu.utils.CurrentLocation;
import com.app.vontillu.utils.DialogUtils;
import com.app.vontillu.utils.GrantPermissions;
import com.app.vontillu.utils.Tools;
import com.app.vontillu.widget.LocationActivity;
import com.app.vontillu.widget.LoginMainActivity;
import com.app.vontillu.widget.ReferalCodeActivity;
import com.app.vontillu.widget.RegisterActivity;
import com.app.vontillu.widget.SliderActivity;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMain extends AppCompatActivity implements FragmentAllProducts.AllProductsFragmentListener {

    /**
     * Request code sent with the fine-location permission prompt in onCreate.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Static so the static swipeProgress can reach it. onCreate reassigns it, so it holds the view
     * of the most recently created instance.
     */
    public static SwipeRefreshLayout swipe_refresh;
    static boolean active = false;
    Button button;
    MenuItem myprofile;
    MenuItem logout;
    MenuItem share;
    SharedPreferences.Editor editor;
    LocationManager locationManager;
    private TextView tvLocationSearch;
    private NavigationView nav_view;
    private NestedScrollView nested_content;
    private ProgressBar progressLoadMore;
    private Button btnlogin, btnsignup;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private Dialog dialog_failed = null;
    private TextView text_count;
    private FloatingActionButton fab;
    private DatabaseHandler db;
    private SharedPref sharedPref;
    private FragmentAllProducts fragmentAllProducts;
    private FragmentSpecialProducts fragmentSpecialProducts;
    private CardView search_bar;
    private MenuItem change_pass;
    private MenuItem my_wallet;
    private TextView tvUsername, tvPhonenumber;
    /**
     * Set by refreshFragment; showDataLoaded only stops the spinner while this is true.
     */
    public boolean news_load = false;
    private SharedPreferences sharedPreferences;

    /**
     * Login id read from the "ID" key in initDrawerMenu. Null means nobody is logged in, and
     * updateNavCounter uses it to decide which account items are visible.
     */
    private String id;
    /**
     * Read once in onCreate from the "wallet" key, defaulting to 0. It is shown by the wallet
     * toast and by the drawer's wallet counter.
     */
    private Long wallet;
    private String strReferalcode;
    private String strReferalCode;
    /**
     * Listens for "custom-message" local broadcasts. It is registered in onCreate and unregistered
     * in onDestroy.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            List<Cart> carts = db.getActiveCartList();
            int jmlWishList = db.getWishlistSize();


            // An explicit "quantity" extra wins over the database count. A broadcast carrying
            // quantity 3 shows 3; without the extra, the active cart list size is shown.
            int jmlCarts = intent.getIntExtra("quantity", carts.size());
            int jmlWishLists = intent.getIntExtra("wish_quantity", jmlWishList);
            text_count.setText(String.valueOf(jmlCarts));
            // updateNavCounter re-reads every count from the database itself, so the intent extras
            // only affect the toolbar badge.
            updateNavCounter(nav_view);

        }
    };
    private String strLoginStatus;
    private String strMobile;
    private LinearLayout llLocationSearch;
    private String strLatitude;
    private String strLongitude;
    private String strLocality;
    private List<Address> addresses;
    private String strPincode;

    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Has to be assigned before the next line, because swipeProgress dereferences the static
        // field straight away.
        swipe_refresh = findViewById(R.id.swipe_refresh_layout);
        swipeProgress(true);

        // Prompts for fine location up front; initComponent later checks permissions again through
        // AppUtils before it asks for a fix.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, REQUEST_LOCATION);

        // progress load more
        progressLoadMore = findViewById(R.id.progress_main_load_more);
        text_count = findViewById(R.id.text_count);
        nav_view = findViewById(R.id.nav_view);
        // The database handler must exist before initComponent and before the receiver is
        // registered, since both read cart and wishlist sizes from it.
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        // Same preference file that the logout dialog clears, and where the profile callback
        // stores name and email.
        sharedPreferences = getSharedPreferences("LOG_IN", Context.MODE_PRIVATE);

        editor = sharedPreferences.edit();
        wallet = sharedPreferences.getLong("wallet", 0);
        strReferalcode = getIntent().getStringExtra("referral_token");
        strReferalCode = Constant.REFERAL_TOKEN;

        // A non-null current access token means a Facebook SDK session exists, so the profile is
        // fetched asynchronously.
        boolean loggedOut = AccessToken.getCurrentAccessToken() == null;
        Log.d("BINDU", " Activity Main loggedOut" + loggedOut);
        if (!loggedOut) {
            getUserProfile(AccessToken.getCurrentAccessToken());
        }

        // Order matters. The drawer toggle needs the toolbar set here, and initComponent sets
        // listeners on the header buttons that initDrawerMenu looks up. getPinCode writes to
        // tvLocationSearch, which initComponent finds.
        initToolbar();
        initDrawerMenu();
        initComponent();
        // Only the presence of the "PINCODE" extra is checked; its value is not read.
        if (getIntent().hasExtra("PINCODE")) {
            getPinCode();
        }
        // Shows the spinner and attaches fresh product fragments.
        refreshFragment();

        if (sharedPref.isFirstLaunch()) {
            sharedPref.setFirstLaunch(false);
        }

        // Paired with the unregister call in onDestroy, so the receiver lives only as long as this
        // activity instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceiver, new IntentFilter("custom-message"));
    }

    private void SelectBranchDialog(boolean switchStateValue) {
        final String[] branch = new String[]{"kukatpalli", "sr nagar", "moosapet"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Select your nearest branch")
                .setSingleChoiceItems(branch, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("branch", true);
                        editor.putString("branch_name", branch[which]);
                        editor.commit();
                        Toast.makeText(ActivityMain.this, "" + branch[which], Toast.LENGTH_SHORT).show();
                    }
                })
                .setPositiveButton("Ok", null)
                .setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Makes the toolbar the action bar and enables its home button, which the drawer toggle then
     * uses as the drawer icon.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.app_name);
    }

    /**
     * Asks the Graph API for the current user's first name, last name, email and id. The callback
     * stores the name and email in the "LOG_IN" preferences through the shared editor field, so
     * the editor must already be created in onCreate before this runs.
     */
    public void getUserProfile(AccessToken currentAccessToken) {
        Log.d("BINDU", "getUserProfile");
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object == null) {
                    return; // the request failed: nothing to keep
                }
                Log.d("TAG", object.toString());
                try {
                    // getString throws JSONException when a key is missing. A missing first or
                    // last name therefore skips both writes below, while a missing email becomes
                    // an empty string through optString.
                    String first_name = object.getString("first_name");
                    Log.d("BINDU", "first_name" + first_name);
                    String last_name = object.getString("last_name");
                    Log.d("BINDU", "last_name" + last_name);
                    String email = object.optString("email");
                    Log.d("BINDU", "email" + email);
                    String id = object.getString("id");
                    String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";
                    Log.d("BINDU", "image_url" + image_url);
                    // Names are joined with no separator: "Ann" and "Lee" are stored as "AnnLee".
                    editor.putString("facebookName", first_name + last_name);
                    editor.putString("facebookEmail", email);
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email,id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Caches the account menu items that updateNavCounter toggles later, wires the drawer toggle
     * and item listener, and fills the header by login state.
     */
    private void initDrawerMenu() {

        Menu nav_menu = nav_view.getMenu();
        logout = nav_menu.findItem(R.id.nav_logout);
        myprofile = nav_menu.findItem(R.id.nav_myprofile);
        my_wallet = nav_menu.findItem(R.id.my_wallet);
        change_pass = nav_menu.findItem(R.id.change_pass);
        share = nav_menu.findItem(R.id.nav_share);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // Every tap goes to onItemSelected, which always returns true, so the tapped item is shown
        // as selected and the drawer closes.
        nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                return onItemSelected(item.getItemId());
            }
        });

        nav_view.setItemIconTintList(getResources().getColorStateList(R.color.nav_state_list));

        // The header is the first view at index 0 of the drawer's header layout.
        View header = nav_view.getHeaderView(0);
        tvUsername = header.findViewById(R.id.tvUsername);
        tvPhonenumber = header.findViewById(R.id.tvPhonenumber);
        btnlogin = header.findViewById(R.id.btnlogin);
        btnsignup = header.findViewById(R.id.btn_signUp);

        Log.d("BINDU", "USERID" + Constant.USER_ID);
        Log.d("BINDU", "referaltoken" + Constant.REFERAL_TOKEN);
        // Must be read here, before onResume's updateNavCounter, which decides menu visibility
        // from it.
        id = sharedPreferences.getString("ID", null);

        // Logged in: the login and sign-up buttons are hidden, and the name and phone come from
        // the static Constant fields.
        if (id != null) {
            btnlogin.setVisibility(View.INVISIBLE);
            btnsignup.setVisibility(View.INVISIBLE);
            tvUsername.setText(Constant.NAME);
            Log.d("BINDU", "Name" + Constant.NAME);
            tvPhonenumber.setText(Constant.CONTACT_NO);
            Log.d("BINDU", "contactnumber" + Constant.CONTACT_NO);

        } else if (id == null) {
            tvUsername.setVisibility(View.INVISIBLE);
            tvPhonenumber.setVisibility(View.INVISIBLE);

        } else if (id != null) {
            Log.d("BINDU", "id  if login" + id);
            myprofile.setVisible(false);
            my_wallet.setVisible(false);
            change_pass.setVisible(false);
            logout.setVisible(false);
            share.setVisible(false);
        } else if (id == null) {
            Log.d("BINDU", "id  if  not login" + id);
            myprofile.setVisible(true);
            my_wallet.setVisible(true);
            change_pass.setVisible(true);
            logout.setVisible(true);
            share.setVisible(true);
        }
    }

    /**
     * Each call builds new fragment instances and replaces both containers in a single commit. The
     * previous fragments and their loaded items are dropped, and fragmentAllProducts now points to
     * the new list, so load-more targets it.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentAllProducts = new FragmentAllProducts();
        fragmentTransaction.replace(R.id.frame_all_product, fragmentAllProducts);
        fragmentSpecialProducts = new FragmentSpecialProducts();
        fragmentTransaction.replace(R.id.frame_content_product, fragmentSpecialProducts);
        fragmentTransaction.commit();
    }

    private void initComponent() {
        tvLocationSearch = findViewById(R.id.tvLocationSearch);

        search_bar = findViewById(R.id.search_bar);
        fab = findViewById(R.id.fab);
        // setUpBadge decides visibility and a text capped at 99; the next lines overwrite the text
        // with the uncapped cart size but keep that visibility.
        setUpBadge();

        // get cart list from sql
        List<Cart> carts = db.getActiveCartList();
        text_count.setText(String.valueOf(carts.size()));

        nested_content = findViewById(R.id.nested_content);
        nested_content.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling up brings the cart button and search bar back; scrolling down slides
                // them away and hides the badge.
                if (scrollY < oldScrollY) { // up
                    animateFab(false);
                    animateSearchBar(false);
                    text_count.setVisibility(View.VISIBLE);
                }

                if (scrollY > oldScrollY) { // down
                    animateFab(true);
                    animateSearchBar(true);
                    text_count.setVisibility(View.GONE);
                }

                // for load more
                View view = nested_content.getChildAt(nested_content.getChildCount() - 1);
                int diff = (view.getBottom() - (nested_content.getHeight() + nested_content.getScrollY()));
                if (diff == 0) {
                    if (fragmentAllProducts != null) {
                        fragmentAllProducts.loadMore();
                    }
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ActivityShoppingCart.class);
                startActivity(i);
            }
        });

        // on swipe to refresh
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFragment();
            }
        });

        ImageButton bt_search = findViewById(R.id.action_search);
        bt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearch.navigate(ActivityMain.this);
            }
        });
        // A grant leads to getCurrentLocation; a denial makes askPermissions ask again.
        askPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.INTERNET"});

        // LocationActivity opens with request code 2 only after a device fix has filled
        // strLatitude and strLongitude; before that, an error marker shows on the text view.
        tvLocationSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (strLatitude != null && strLongitude != null) {
                    Intent gotoLocationActivity = new Intent(ActivityMain.this, LocationActivity.class);
                    startActivityForResult(gotoLocationActivity, 2);
                } else {
                    tvLocationSearch.setError("Enter Area Name !");
                }
            }
        });
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoLoginActivity = new Intent(ActivityMain.this, LoginMainActivity.class);
                startActivity(gotoLoginActivity);
            }
        });
        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoRegisterActivity = new Intent(ActivityMain.this, RegisterActivity.class);
                startActivity(gotoRegisterActivity);

            }
        });

    }


    /**
     * An empty cart hides the badge. Otherwise the count is shown capped at 99, so 150 items read
     * "99". The null check covers a call before text_count is found.
     */
    private void setUpBadge() {
        if (text_count != null) {
            if (db.getActiveCartSize() == 0) {
                if (text_count.getVisibility() != View.GONE) {
                    text_count.setVisibility(View.GONE);
                }
            } else {
                text_count.setText(String.valueOf(Math.min(db.getActiveCartSize(), 99)));
                if (text_count.getVisibility() != View.VISIBLE) {
                    text_count.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A denial makes the method call itself again with the same permission list, so it keeps
     * asking until AppUtils reports a grant. Each grant triggers one location fetch.
     */
    private void askPermissions(final String[] permissions) {
        AppUtils.checkPermission(ActivityMain.this, permissions, new GrantPermissions() {
            @Override
            public void onGranted(Boolean granted) {
                if (granted) {
                    getCurrentLocation();
                } else {
                    askPermissions(permissions);
                }

            }
        });
    }

    /**
     * The Geocoder passed to the callback is not used; a new one with the default locale
     * reverse-geocodes the fix to one address.
     */
    private void getCurrentLocation() {
        AppUtils.getCurrentLocation(ActivityMain.this, new CurrentLocation() {


            @Override
            public void onLocationFeched(Geocoder geocoder, Location location) {
                Geocoder coder = new Geocoder(ActivityMain.this, Locale.getDefault());
                try {
                    addresses = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses == null || addresses.isEmpty()) {
                        return; // no address for this place: the bar waits for one
                    }
                    // Stored in the shared Constant fields so other screens can read them. Copying
                    // them into strLatitude and strLongitude is what lets the location bar open
                    // LocationActivity.
                    Constant.CURRENT_LOCATION_LATITUDE = String.valueOf(location.getLatitude());
                    Constant.CURRENT_LOCATION_LONGITUDE = String.valueOf(location.getLongitude());
                    Constant.LOCALITY = addresses.get(0).getAddressLine(0);
                    strLatitude = Constant.CURRENT_LOCATION_LATITUDE;
                    strLongitude = Constant.CURRENT_LOCATION_LONGITUDE;
                    strLocality = Constant.CURRENT_LOCALITY;
                    // strLocality ends up holding the bar text, which is the first address line.
                    tvLocationSearch.setText(Constant.LOCALITY);
                    strLocality = tvLocationSearch.getText().toString();
                    // Forward-geocodes that address line. This replaces the Constant coordinates
                    // with those of the geocoded point and fills LOCATION_ADDRESS.
                    getLocationLatitudeLongitude(tvLocationSearch.getText().toString());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows Constant.L_PINCODE in the location bar and keeps the "PLACE" extra in strPincode.
     */
    private void getPinCode() {
        tvLocationSearch.setText(Constant.L_PINCODE);
        strPincode = getIntent().getStringExtra("PLACE");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is the LocationActivity request made from the location bar. When data is null,
        // nothing changes.
        if (requestCode == 2 && data != null) {
            String strPlace = data.getStringExtra("LOCATION");
            tvLocationSearch.setText(strPlace);
            getLocationLatitudeLongitude(tvLocationSearch.getText().toString());

        }
    }

    /**
     * Takes up to five matches for the place text and uses the first. A null result, an empty list
     * or an IOException leaves the Constant values unchanged.
     */
    private void getLocationLatitudeLongitude(String strPlace) {
        Geocoder coder = new Geocoder(this);
        List<Address> address;

        try {
            address = coder.getFromLocationName(strPlace, 5);
            if (address == null) {
            } else {
                if (!address.isEmpty()) {
                    Address location = address.get(0);
                    Constant.CURRENT_LOCATION_LATITUDE = String.valueOf(location.getLatitude());
                    Constant.CURRENT_LOCATION_LONGITUDE = String.valueOf(location.getLongitude());
                    Constant.LOCATION_ADDRESS = location.getAddressLine(0);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true without inflating anything, so the action bar shows no options items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Sets news_load so that a later showDataLoaded hides the spinner, shows the spinner, then
     * rebuilds the fragments.
     */
    private void refreshFragment() {
        news_load = true;
        swipeProgress(true);
        initFragment();
    }

    /**
     * Showing happens at once. Hiding is posted to the view's message queue, so it runs after work
     * already queued on the main thread.
     */
    public static void swipeProgress(final boolean show) {
        if (show) {
            swipe_refresh.setRefreshing(show);
            return;
        }
        swipe_refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh.setRefreshing(show);
            }
        });
    }

    /**
     * Maps a drawer item id to a screen, dialog or action. Unknown ids do nothing, and in every
     * case the drawer closes and true is returned.
     */
    public boolean onItemSelected(int item_id) {
        switch (item_id) {
            case R.id.nav_myprofile:
                startActivity(new Intent(ActivityMain.this, ReferalCodeActivity.class));
                break;
            case R.id.my_wallet:
                // Shows the raw wallet number read in onCreate, for example "0" when nothing was
                // stored.
                Toast.makeText(this, "" + wallet, Toast.LENGTH_SHORT).show();
                break;


            case R.id.nav_cart:
                startActivity(new Intent(this, ActivityShoppingCart.class));
                break;
            case R.id.nav_wishlist:
                startActivity(new Intent(this, ActivityWishlist.class));
                break;
            case R.id.change_pass:
                startActivity(new Intent(ActivityMain.this, OtpLoginActivity.class));
                break;

            case R.id.nav_history:
                startActivity(new Intent(this, ActivityOrderHistory.class));
                break;
            case R.id.nav_notif:
                startActivity(new Intent(this, ActivityNotification.class));
                break;
            case R.id.nav_offers:
                startActivity(new Intent(this, SliderActivity.class));
                break;
            case R.id.nav_setting:
                startActivity(new Intent(this, ActivitySettings.class));
                break;
            case R.id.nav_rate:
                Tools.rateAction(this);
                break;
            case R.id.nav_share:
                getReferalCode();
                break;

            // Logout asks for confirmation first; NO only dismisses the dialog.
            case R.id.nav_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
                builder.setTitle("Logout !")
                        .setMessage("Are you sure you want to logout from the App ?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // clear login session
                                Intent intent = new Intent(ActivityMain.this, ActivitySplash.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                SharedPreferences preferences = getSharedPreferences("LOG_IN",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Email", null);
                                editor.putString("Password", null);
                                editor.putString("phonenumber", null);
                                editor.putString("name", null);
                                editor.putString("referral_token", null);
                                // clear() in the same editor removes every key, and the null puts
                                // also remove their keys, so the "LOG_IN" file ends up empty once
                                // committed.
                                editor.clear().commit();
                                // CLEAR_TOP plus finish() leaves the splash screen on top, with
                                // this screen closed.
                                ActivityMain.this.startActivity(intent);
                                ActivityMain.this.finish();
                            }
                        });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.nav_about:
                Tools.showDialogAbout(this);
                break;

            default:
                break;

        }

        // Runs after every case, including logout, whose dialog stays visible over the closed
        // drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
        return true;
    }

    /**
     * After a YES, builds a plain-text share that holds Constant.REFERAL_TOKEN and the store
     * listing address, and lets the user pick the target app in a chooser.
     */
    private void getReferalCode() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Invite..!!")
                .setMessage("invite your Friends and get Rs 50 off on your order?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        String shareSub = "\nEnter this referrel code to get offer\t" + Constant.REFERAL_TOKEN + "\tClick below link\n\n";
                        shareSub = shareSub + "https://play.google.com/store/apps/details?id=com.app.vontillu" + "\n\n";
                        share.putExtra(Intent.EXTRA_SUBJECT, "MY VILLAGE SUPER MARKET");
                        share.putExtra(Intent.EXTRA_TEXT, shareSub);
                        startActivity(Intent.createChooser(share, "Share via"));
                    }
                });

        dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * These flags record the current hidden state, so a run of scroll events in one direction
     * starts only one animation.
     */
    boolean isFabHide = false;
    boolean isSearchBarHide = false;

    private void animateFab(final boolean hide) {
        // Returns early when the button is already in the requested state.
        if (isFabHide && hide || !isFabHide && !hide) return;
        isFabHide = hide;
        // Hiding moves the button down by twice its height, so a 56-pixel button slides 112
        // pixels; showing returns it to 0.
        int moveY = hide ? (2 * fab.getHeight()) : 0;
        fab.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }

    private void animateSearchBar(final boolean hide) {
        if (isSearchBarHide && hide || !isSearchBarHide && !hide) return;
        isSearchBarHide = hide;
        // Slides up by twice the bar's height. The visibility change below happens at once, while
        // the slide starts after 100 ms and lasts 300 ms.
        int moveY = hide ? (-(2 * search_bar.getHeight())) : 0;
        search_bar.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
        search_bar.setVisibility((hide)?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counters are re-read each time the screen returns, so changes made on the cart or
        // wishlist screens show up.
        updateNavCounter(nav_view);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        doExitApp();
    }

    /**
     * A second back press within 1000 ms finishes the activity. A press at 5000 ms shows the
     * toast; one at 5600 ms (600 apart) finishes; one at 6200 ms (1200 apart) shows the toast
     * again and resets the timer.
     */
    public void doExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 1000) {
            Toast.makeText(this, R.string.press_again_exit_app, Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Stops the spinner only after refreshFragment has set news_load.
     */
    public void showDataLoaded() {
        if (news_load) {
            swipeProgress(false);
        }
    }

    /**
     * Only one failure dialog shows at a time. TRY AGAIN dismisses it and rebuilds the fragments,
     * and the other button does nothing.
     */
    public void showDialogFailed(@StringRes int resource) {
        if (dialog_failed != null && dialog_failed.isShowing()) {
            return;
        }
        swipeProgress(false);
        dialog_failed = new DialogUtils(this).buildDialogWarning(-1, resource, R.string.TRY_AGAIN, R.color.common_google_signin_btn_text_dark, new CallbackDialog() {
            @Override
            public void onPositiveClick(Dialog dialog) {
                dialog.dismiss();
                refreshFragment();
            }

            @Override
            public void onNegativeClick(Dialog dialog) {

            }
        });
        dialog_failed.show();
    }
    /**
     * Reads the cart, wishlist and unread-notification counts from the database on every call and
     * writes them into each item's action view. A wallet of 50 reads "50.0" followed by the rupee
     * string, because it passes through a double.
     */
    private void updateNavCounter(NavigationView navigationView) {

        //NAV COUNTER
        Menu nav_menu = navigationView.getMenu();

        int jmlCarts = db.getActiveCartSize();
        TextView nc_cart = nav_menu.findItem(R.id.nav_cart).getActionView().findViewById(R.id.counter);
        nc_cart.setText(String.valueOf(jmlCarts));

        int jmlWishList = db.getWishlistSize();
        TextView nc_wishlist = nav_menu.findItem(R.id.nav_wishlist).getActionView().findViewById(R.id.counter);
        nc_wishlist.setText(String.valueOf(jmlWishList));

        double jmlwall = wallet;
        TextView nc_wallet = nav_menu.findItem(R.id.my_wallet).getActionView().findViewById(R.id.counter);
        nc_wallet.setText(String.valueOf(jmlwall) + getResources().getString(R.string.rupee));
        View nc_myprofile = nav_menu.findItem(R.id.nav_myprofile).getActionView();

        // The account items, profile, wallet, password, logout and share, are shown only when a
        // login id was read.
        if (id != null) {
            myprofile.setVisible(true);
            my_wallet.setVisible(true);
            change_pass.setVisible(true);
            logout.setVisible(true);
            share.setVisible(true);
        } else if (id == null) {
            myprofile.setVisible(false);
            my_wallet.setVisible(false);
            change_pass.setVisible(false);
            logout.setVisible(false);
            share.setVisible(false);
        }

        // The notification item shows a dot, not a number, whenever any notification is unread.
        int jmlUnreadNotif = db.getUnreadNotificationSize();
        View nc_notif = nav_menu.findItem(R.id.nav_notif).getActionView().findViewById(R.id.dot);
        if (jmlUnreadNotif > 0) {
            nc_notif.setVisibility(View.VISIBLE);
        } else {
            nc_notif.setVisibility(View.GONE);
        }
    }

    /**
     * Callback from the FragmentAllProducts listener; it shows or hides the load-more bar below
     * the list.
     */
    @Override
    public void onLoadingProgressVisibilityChange(boolean visible) {
        progressLoadMore.setVisibility((visible) ? View.VISIBLE : View.GONE);
    }
}
