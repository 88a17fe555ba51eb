/*
 * Holds one process-wide Volley RequestQueue behind static methods, and init(context) must run
 * before any request or cancel, because each static entry point dereferences instance. Google
 * requests are tagged with GOOGLE_REQUEST_TAG and parsed by GsonRequest into the requested class,
 * so cancelGoogleRequests can drop them all at once. Plain JSON requests go out untagged. Success
 * and error are forwarded to the caller's ResponseListener.
 */
package com.brivono.test.networking;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.brivono.test.utils.AppLogger;

import org.json.JSONObject;

public class VolleyHelper {
    /**
     * Null until init is called.
     */
    private static VolleyHelper instance;
    private final RequestQueue mRequestQueue;
    /**
     * Shared tag that groups every Google request, so one cancelAll call reaches all of them.
     */
    private static final String GOOGLE_REQUEST_TAG = "GREQUEST";


    private VolleyHelper(Context context) {
        // Volley.newRequestQueue creates the queue and starts its dispatcher threads.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    private void addRequest(Request<?> request) {
        mRequestQueue.add(request);
    }

    private void addRequest(Request<?> request, String tag) {
        request.setTag(tag);
        addRequest(request);
    }

    /**
     * Cancels every queued or running request whose tag equals the given one, and their listeners
     * are not called afterwards.
     */
    private static void cancelAllRequests(String tag) {
        if (instance.mRequestQueue != null) {
            instance.mRequestQueue.cancelAll(tag);
        }
    }

    public static void cancelGoogleRequests() {
        cancelAllRequests(GOOGLE_REQUEST_TAG);
    }


    static <T> void httpGetGoogleRequest(String url, ResponseListener<T> callback, Class<T> type) {
        httpGetGsonRequest(url, callback, type, GOOGLE_REQUEST_TAG);
    }

    /**
     * The method references turn the callback's onSuccess and onError into the Volley listeners
     * that GsonRequest invokes.
     */
    private static <T> void httpGetGsonRequest(String url, final ResponseListener<T> callback, Class<T> type, String tag) {

        AppLogger.log("url " + url);
        GsonRequest<T> stringRequest = new GsonRequest<T>(url,
                type,
                null,
                callback::onSuccess, callback::onError);

        // A null tag leaves the request untagged, so tag-based cancellation never reaches it.
        if (tag != null) instance.addRequest(stringRequest, tag);
        else instance.addRequest(stringRequest);
    }


    /**
     * Passes a null tag, so these JSON requests cannot be cancelled with cancelGoogleRequests.
     */
    static void httpGetRequestJSONRequest(String url, ResponseListener<JSONObject> callback) {
        httpGetRequestJSONRequest(url, callback, null);
    }

    private static void httpGetRequestJSONRequest(String url, final ResponseListener<JSONObject> callback, String tag) {


        // Request a JSON object response from the provided URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, response -> {
                    // The whole response is logged before it is handed to the callback.
                    AppLogger.log("response: " + response);
                    callback.onSuccess(response);
                }, callback::onError);

        if (tag != null) instance.addRequest(jsObjRequest, tag);
        else instance.addRequest(jsObjRequest);
    }


    /**
     * Calling init again replaces the instance with a new queue, and requests on the old queue can
     * then no longer be cancelled through this class.
     */
    public static void init(Context context) {
        instance = new VolleyHelper(context);
    }


}
