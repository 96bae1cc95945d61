/*
 * Stands in for Android's Geocoder in Robolectric tests. Both lookups answer from the static list
 * that place() fills: a lookup by position needs the exact same doubles, and a lookup by name
 * compares the first address line ignoring case. The list outlives a test, so each test that adds
 * places must clear it afterwards.
 */
package com.app.vontillu;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The phone's geocoder for tests: it knows the places a test gives it, by name and by position. */
@Implements(Geocoder.class)
public class PhoneGeocoder {

    /**
     * Static, so every shadowed Geocoder the app creates sees the same places until a test clears
     * them.
     */
    static final List<Address> places = new ArrayList<>();

    static Address place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        places.add(address);
        return address;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // Exact == on doubles: 18.7 stored by place() matches a Location set to 18.7 but not
            // to 18.70001. Every match is returned whatever maxResults says.
            if (place.getLatitude() == latitude && place.getLongitude() == longitude) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places) {
            // A null name gives false here, so it finds nothing.
            if (place.getAddressLine(0).equalsIgnoreCase(name)) {
                found.add(place);
            }
        }
        return found;
    }
}
