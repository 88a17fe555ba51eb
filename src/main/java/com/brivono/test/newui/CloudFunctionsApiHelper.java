/*
 * Each Observable call only builds a request; nothing is sent until it is subscribed, and every
 * subscription sends again. The base URL is read when the request runs, so a changed preference
 * applies to the next call. createLiveLocation and reportLocation start their JSON body from the
 * position fields and add their own, stopLiveLocation sends only the session, and the two GET
 * calls put their arguments in the query string.
 */
package com.brivono.test.newui;

import android.content.Context;
import android.preference.PreferenceManager;

import com.brivono.test.R;
import com.brivono.test.live.model.LocationData;
import com.brivono.test.networking.ExploreResult;
import com.brivono.test.ui.LocationTestApplication;
import com.example.sharedlogic.models.LiveLocationData;
import com.example.sharedlogic.util.GsonHolder;
import com.example.sharedlogic.util.OkHttpHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Client of the cloud-functions backend: live-location sessions (create, report, stop, get) and the
 * nearby explore search. The base URL is the default preference "cloud_functions_url", or
 * R.string.cloud_functions_url. The Observables run the request on the io scheduler and deliver on
 * the main thread; a non-2xx answer to a POST is an error.
 */
public class CloudFunctionsApiHelper {

    public static final String BASE_URL_KEY = "cloud_functions_url";

    /**
     * Static calls only; no instance is made.
     */
    private CloudFunctionsApiHelper() {
    }

    private static String baseUrl() {
        Context context = LocationTestApplication.getApp();
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(BASE_URL_KEY, context.getString(R.string.cloud_functions_url));
        // Adds a missing trailing slash, so endpoint names can be appended: a base ending in api
        // becomes api/ and then api/reportLocation.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Position fields shared by the create and report bodies.
     */
    private static JsonObject position(LocationData locationData) {
        JsonObject body = new JsonObject();
        body.addProperty("lat", locationData.lat);
        body.addProperty("lng", locationData.lng);
        body.addProperty("accuracy", locationData.accuracy);
        return body;
    }

    public static Observable<LiveLocationData> createLiveLocation(long timeLimit, boolean sharePath, LocationData locationData) {
        return Observable.fromCallable(() -> {
            JsonObject body = position(locationData);
            body.addProperty("timeLimit", timeLimit);
            body.addProperty("sharePath", sharePath);
            String response = OkHttpHelper.executePostRequest(baseUrl() + "createLiveLocation", null, body.toString());
            LiveLocationData data = GsonHolder.fromJson(response, LiveLocationData.class);
            // An answer without a path gets an empty list, so callers can read or add to it
            // without a null check.
            if (data.path == null) {
                data.path = new ArrayList<>();
            }
            return data;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null path sends none, and the backend keeps the path it has.
     */
    public static Observable<String> reportLocation(LocationData locationData, String track, String key, ArrayList<LatLng> path) {
        return Observable.fromCallable(() -> {
            JsonObject body = position(locationData);
            // track and key identify the session, as stopLiveLocation sends them too.
            body.addProperty("track", track);
            body.addProperty("key", key);
            if (path != null) {
                body.add("path", GsonHolder.gson.toJsonTree(path));
            }
            // Returns the raw answer body; callers see only the string.
            return OkHttpHelper.executePostRequest(baseUrl() + "reportLocation", null, body.toString());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> stopLiveLocation(String track, String key) {
        return Observable.fromCallable(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("track", track);
            body.addProperty("key", key);
            return OkHttpHelper.executePostRequest(baseUrl() + "stopLiveLocation", null, body.toString());
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blocking. The answer carries its resultCode: 200 with the latest position, 410 once the
     * session expired or ended, 404 for an unknown hash.
     */
    public static LocationData getLocationSync(String hash) throws Exception {
        // The hash is URL-encoded so characters such as + or / reach the server intact; this runs
        // on the calling thread, so callers keep it off the main thread.
        String response = OkHttpHelper.executeRequest(baseUrl() + "getLocation?hash=" + URLEncoder.encode(hash, "UTF-8"));
        return GsonHolder.fromJson(response, LocationData.class);
    }

    public static Observable<ExploreResult> explore(int type, LatLng latLng) {
        return Observable.fromCallable(() -> {
            // Coordinates are joined by Java's double-to-string, which uses a dot in any locale,
            // e.g. 52.52 and 13.405 give lat=52.52&lng=13.405.
            String response = OkHttpHelper.executeRequest(baseUrl() + "explore?type=" + type
                    + "&lat=" + latLng.latitude + "&lng=" + latLng.longitude);
            return GsonHolder.fromJson(response, ExploreResult.class);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
