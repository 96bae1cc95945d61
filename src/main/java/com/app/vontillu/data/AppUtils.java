/*
 * Static helpers for connectivity checks, runtime permissions, the last known location and Volley
 * requests. Every request method funnels into send, which shows an optional progress bar and
 * queues a StringRequest through CustomVolleyRequest. It hides the bar again when an answer or
 * error arrives and hands the body or error message to the VolleyCallback. POST methods build
 * their form fields with params, while the one GET method puts its values in the URL.
 */
package com.app.vontillu.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.vontillu.R;
import com.app.vontillu.utils.CurrentLocation;
import com.app.vontillu.utils.CustomVolleyRequest;
import com.app.vontillu.utils.GrantPermissions;
import com.app.vontillu.utils.VolleyCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppUtils {

    /**
     * Request code passed to requestPermissions; the outcome reaches the activity's
     * onRequestPermissionsResult under this code, never grantPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network, and also when one exists but is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showSnackBar(Activity activity) {
        Snackbar.make(activity.findViewById(android.R.id.content), R.string.no_internet_text, Snackbar.LENGTH_LONG).show();
    }

    // calls back only when every permission is granted; otherwise asks for them
    public static void checkPermission(Activity activity, String[] permissions, GrantPermissions grantPermissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for the whole array, including permissions already granted, and returns
                // without calling grantPermissions.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        // Reached only when no permission was missing; an empty array also lands here.
        grantPermissions.onGranted(true);
    }

    public static void getCurrentLocation(Activity activity, CurrentLocation currentLocation) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists enabled providers only. The first one holding a cached fix is
        // used, and no fresh fix is requested.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // When no enabled provider holds a cached location, currentLocation is never called.
            if (location != null) {
                currentLocation.onLocationFeched(new Geocoder(activity, Locale.getDefault()), location);
                return;
            }
        }
    }

    public static void getOffersProducts(String url, Activity activity, String x, String categoryId, String keyword, int page,
                                         ProgressBar progressBar, VolleyCallback callback) {
        // The url must already end in "?" or "&", since "x=" is appended directly; categoryId and
        // keyword are encoded, x is not. For example, x "offers", categoryId "3", keyword "red
        // shoe" and page 2 give "x=offers&category_id=3&keyword=red%20shoe&page=2".
        send(Request.Method.GET, url + "x=" + x + "&category_id=" + Uri.encode(categoryId) + "&keyword=" + Uri.encode(keyword)
                + "&page=" + page, activity, progressBar, null, callback);
    }

    public static void UserLogin(String url, Context context, ProgressBar progressBar, String username, String password, VolleyCallback callback) {
        send(Request.Method.POST, url, context, progressBar, params("username", username, "password", password), callback);
    }

    public static void getRegistered(String url, Context context, ProgressBar progressBar, String email, String password,
                                     String mobile, String address, VolleyCallback callback) {
        send(Request.Method.POST, url, context, progressBar,
                params("email", email, "password", password, "mobile", mobile, "address", address), callback);
    }

    public static void sendDetails(String url, Context context, String mobile, String password, VolleyCallback callback) {
        // Passes no progress bar, so nothing is shown or hidden while this request runs.
        send(Request.Method.POST, url, context, null, params("mobile", mobile, "password", password), callback);
    }

    public static void getUserDetails(String url, Context context, ProgressBar progressBar, String id, VolleyCallback callback) {
        send(Request.Method.POST, url, context, progressBar, params("id", id), callback);
    }

    public static void getListArea(String url, Context context, String search, String area, ProgressBar progressBar, VolleyCallback callback) {
        send(Request.Method.POST, url, context, progressBar, params("search", search, "area", area), callback);
    }

    // form fields from name, value pairs; a field without a value is left out
    private static Map<String, String> params(String... pairs) {
        Map<String, String> params = new HashMap<>();
        // pairs needs an even length, with each name followed by its value; params("id", null)
        // yields an empty map.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                params.put(pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    private static void send(int method, String url, Context context, final ProgressBar progressBar,
                             final Map<String, String> params, final VolleyCallback callback) {
        // Shown before queueing. Both listeners below hide it before calling back, so success and
        // error both restore it.
        showProgress(progressBar, true);
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                showProgress(progressBar, false);
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(progressBar, false);
                // The callback receives only the error's message text.
                callback.onError(error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        CustomVolleyRequest.getInstance(context).addToRequestQueue(request);
    }

    private static void showProgress(ProgressBar progressBar, boolean show) {
        // A null bar is skipped, which sendDetails relies on.
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
