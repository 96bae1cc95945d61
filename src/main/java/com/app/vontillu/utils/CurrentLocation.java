/*
 * Callback that receives a Geocoder together with a fetched Location.
 */
package com.app.vontillu.utils;

import android.location.Geocoder;
import android.location.Location;

public interface CurrentLocation {

    void onLocationFeched(Geocoder geocoder, Location location);
}
