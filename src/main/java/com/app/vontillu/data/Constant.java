package com.app.vontillu.data;

/**
 * The fields are not final, so the tests can point SERVER_URL and OFFERS_URL at their own server.
 */
public class Constant {

    // the shop's servers: every URL of the app is built from these
    public static String SERVER_URL = "https://203.0.113.10";
    public static String OFFERS_URL = "https://offers.example";

    // the logged-in user
    public static String USER_ID;
    public static String NAME;
    public static String EMAIL;
    public static String CONTACT_NO;
    public static String PASSWORD;
    public static String USER_ADDRESS;
    public static String FIRST_NAME;
    public static String LAST_NAME;
    public static String IMAGE_PROFILE;
    public static String SHIP_ADDRESS;
    public static String STATE;
    public static String CITY;
    public static String PINCODE;
    public static String REFERAL_TOKEN;

    // the chosen area and the phone's location
    public static String AREA;
    public static String L_PINCODE;
    public static String LOCALITY;
    public static String CURRENT_LOCALITY;
    public static String CURRENT_LOCATION_LATITUDE;
    public static String CURRENT_LOCATION_LONGITUDE;
    public static String LOCATION_ADDRESS;
}
