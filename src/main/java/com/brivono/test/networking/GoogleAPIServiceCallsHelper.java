/*
 * Builds geocoding and directions request URLs and hands each to
 * VolleyHelper.httpGetGoogleRequest, which parses the reply into LocationItem or DirectionsObject
 * and reports it through the given ResponseListener. Reverse geocoding adds the device's current
 * locale as the language. The directions base URL is read from the default shared preferences on
 * every call, so a changed setting applies to the next request. VolleyHelper.init must have run
 * first, because the request path uses its static instance.
 */
package com.brivono.test.networking;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brivono.test.R;
import com.brivono.test.ui.LocationTestApplication;

import com.example.sharedlogic.models.directions.DirectionsObject;
import com.example.sharedlogic.models.location.LocationItem;
import com.google.android.gms.maps.model.LatLng;

public class GoogleAPIServiceCallsHelper {

    private final static String ADDRESS_URL = "maps.googleapis.com/maps/api/geocode/json?latlng=";
    /** The setting that holds the directions service's base URL (default R.string.directions_url, a server on this machine). */
    public final static String DIRECTIONS_URL_KEY = "directions_url";
    /**
     * Appended to the stored base URL with no separator, so that base URL has to end with a slash.
     */
    private final static String DIRECTIONS_URL = "maps/api/directions/json?";

    public static void getAddressFree(double lat, double lon, Context context, ResponseListener<LocationItem> callback) {
        // Coordinates are written with Java's double formatting, so lat 52.5 and lon 13.4 give
        // "latlng=52.5,13.4".
        String url = "https://" + ADDRESS_URL + lat + "," + lon + "&sensor=true&language=";
        // On API 24 and later the first locale of the configured list is used; older versions read
        // the single locale field. In both cases the Locale's string form, such as "en_US",
        // becomes the language value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            url += context.getResources().getConfiguration().getLocales().get(0);
        } else {
            url += context.getResources().getConfiguration().locale;
        }
        VolleyHelper.httpGetGoogleRequest(url, callback, LocationItem.class);
    }

    public static void getDirections(int transport_type, LatLng start, LatLng end, ResponseListener<DirectionsObject> callback) {
        Context context = LocationTestApplication.getApp();
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(DIRECTIONS_URL_KEY, context.getString(R.string.directions_url)) + DIRECTIONS_URL;
        // Origin and destination are comma-joined latitude/longitude pairs written without
        // encoding.
        url += "origin=" + start.latitude + "," + start.longitude + "&destination=" + end.latitude + "," + end.longitude;
        // Transport types 1 to 4 map to walking, driving, bicycling and transit; any other value
        // adds no mode parameter, leaving the choice to the service.
        switch (transport_type) {
            case 1:
                url += "&mode=walking";
                break;
            case 2:
                url += "&mode=driving";
                break;
            case 3:
                url += "&mode=bicycling";
                break;
            case 4:
                url += "&mode=transit";
                break;
        }
        VolleyHelper.httpGetGoogleRequest(url, callback, DirectionsObject.class);
    }


    public static void getLocationForAddressFree(String address, ResponseListener<LocationItem> callback) {
        // The address is percent-encoded so it fits in the query string.
        address = Uri.encode(address);
        String url;
        // Unlike getAddressFree, no language parameter is added here.
        url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + address;
        VolleyHelper.httpGetGoogleRequest(url, callback, LocationItem.class);
    }
}
