/*
 * Turns coordinates into a display address, and address text into coordinates or suggestions,
 * running lookups on the io scheduler and delivering results on the main thread. For addresses the
 * InternalGeoCoder is tried first. When it is missing, unavailable, throws or returns null, the
 * configured HTTP reverse service is queried and its first feature becomes an AddressObject. Each
 * kind of request keeps its own Disposable, so a new request of one kind cancels the unfinished
 * previous one, and clearDisposable cancels all three. init must run before getInstance returns a
 * usable object.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brivono.test.R;
import com.brivono.test.ui.LocationTestApplication;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.location.AddressListener;
import com.example.sharedlogic.models.AddressObject;
import com.brivono.test.models.location.LocationFromAddressRequestListener;
import com.brivono.test.ui.autocomplete.AutocompleteModel;
import com.example.sharedlogic.util.OkHttpHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeoCoderHelper {

    /** The setting that holds the reverse-geocoding service's base URL (default R.string.geocoder_url, a server on this machine). */
    public final static String GEOCODER_URL_KEY = "geocoder_url";
    private static GeoCoderHelper instance;
    private InternalGeoCoder internalGeoCoder;
    private Disposable disposable;
    private Disposable addressDisposable;
    private Disposable currentAddressDisposable;

    /**
     * All three disposables start as empty ones, so the dispose calls in the request methods never
     * meet null. If InternalGeoCoder fails to construct, the field stays null, and the methods
     * that check it fall back to an empty list, false or the HTTP service.
     */
    private GeoCoderHelper(Context context) {
        disposable = Disposables.empty();
        addressDisposable = Disposables.empty();
        currentAddressDisposable = Disposables.empty();
        try {
            internalGeoCoder = new InternalGeoCoder();
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the first call has an effect; later calls keep the first instance.
     */
    public static void init(Context context) {
        if (instance == null)
            instance = new GeoCoderHelper(context);
    }

    public static GeoCoderHelper getInstance() {
        return instance;
    }

    /**
     * Runs on the calling thread. Without the internal geocoder it returns an empty list.
     */
    public List<AutocompleteModel> getLocationsFromQuery(String query) {
        if (internalGeoCoder == null)
            return Collections.emptyList();
        return internalGeoCoder.getCoordinatesFromAddress(query);
    }

    public boolean isGeoCoderAvailible() {
        return internalGeoCoder != null && internalGeoCoder.isAvail();
    }

    /**
     * Cancels all pending lookups. The request methods dispose again before replacing a field, and
     * disposing twice has no further effect.
     */
    public void clearDisposable() {
        disposable.dispose();
        addressDisposable.dispose();
        currentAddressDisposable.dispose();
    }

    /**
     * A newer call cancels an unfinished one, so only the latest coordinates reach the listener.
     * Errors are swallowed, and a lookup that finds nothing completes without calling the
     * listener.
     */
    public void getAddress(double latitude, double longitude, AddressListener addressListener) {
        addressDisposable.dispose();
        addressDisposable = getAddressObservable(latitude, longitude)
                .subscribe(addressObject -> {
                            if (addressObject != null && addressObject.address != null) {
                                addressListener.onAddressChanged(addressObject, new LatLng(latitude, longitude));
                            }
                        },
                        error -> {
                        });
    }

    /**
     * The lookup starts again on each subscription, runs on the io scheduler and emits on the main
     * thread.
     */
    public Observable<AddressObject> getAddressObservable(double latitude, double longitude) {
        return findAddress(latitude, longitude).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** The same lookup on the subscribing thread, for GeoCoderManager (already off the main thread). */
    Observable<AddressObject> findAddress(double latitude, double longitude) {
        // Emits at most one AddressObject, and only when its address text is non-empty, then
        // completes. It never calls onError, since every failure is caught and ends in an empty
        // completion.
        return Observable.create((ObservableOnSubscribe<AddressObject>) subscriber -> {
            AddressObject addressObject = null;
            try {
                // Exceptions from the internal geocoder are ignored so that the HTTP fallback
                // still runs.
                if (internalGeoCoder != null && internalGeoCoder.isAvail()) {
                    addressObject = internalGeoCoder.getAddressFromCoordinates(latitude, longitude);
                }
            } catch (Exception ignored) {

            }
            // fall back to the Photon reverse geocoding service (its base URL is a setting)
            if (addressObject == null) {
                try {
                    Context app = LocationTestApplication.getApp();
                    // The query is appended to the stored base URL with no separator, with
                    // longitude first. For longitude 13.4 and latitude 52.5 the tail is
                    // "reverse?lon=13.4&lat=52.5".
                    String url = PreferenceManager.getDefaultSharedPreferences(app).getString(GEOCODER_URL_KEY,
                            app.getString(R.string.geocoder_url)) + "reverse?lon=" + longitude + "&lat=" + latitude;
                    // A null response skips parsing and leaves addressObject null.
                    String res = OkHttpHelper.executeRequest(url);
                    if (res != null) {
                        JSONObject ja = new JSONObject(res);
                        // Only the first feature is used, and an empty features array leaves
                        // addressObject null.
                        JSONArray json = ja.getJSONArray("features");
                        if (json.length() > 0) {
                            JSONObject item = json.getJSONObject(0);
                            StringBuilder sb = new StringBuilder();
                            JSONObject addressJson = item.getJSONObject("properties");
                            AddressObject obj = new AddressObject();
                            try {
                                // street wins over name, and only street is also stored in
                                // obj.street. For street "Main St", housenumber "5", postcode
                                // "12345", city "Town" and country "Land" the text is "Main St 5,
                                // 12345, Town, Land". Without street or name the text starts with
                                // a separator, as in ", Town, Land".
                                if (addressJson.has("street")) {
                                    sb.append(addressJson.getString("street"));
                                    obj.street = addressJson.getString("street");
                                } else if (addressJson.has("name")) {
                                    sb.append(addressJson.getString("name"));
                                }
                                if (addressJson.has("housenumber")) {
                                    sb.append(" ").append(addressJson.getString("housenumber"));
                                }
                                // A postcode of exactly "NO" is left out.
                                if (addressJson.has("postcode") && !"NO".equals(addressJson.getString("postcode"))) {
                                    sb.append(", ").append(addressJson.getString("postcode"));
                                }
                                if (addressJson.has("city")) {
                                    sb.append(", ").append(addressJson.getString("city"));
                                }
                                if (addressJson.has("country")) {
                                    sb.append(", ").append(addressJson.getString("country"));
                                }
                                obj.address = sb.toString();
                            } catch (Exception e) {
                            }
                            // The object is kept even when reading its properties threw. Whether
                            // it is emitted depends on the address text check below.
                            addressObject = obj;
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            // Nothing is signalled to a subscriber that has already disposed, such as a request
            // replaced by a newer one.
            if (!subscriber.isDisposed()) {
                if (addressObject != null) {
                    if (!TextUtils.isEmpty(addressObject.address)) {
                        subscriber.onNext(addressObject);
                    }
                }
                subscriber.onComplete();
            }
        });
    }

    /**
     * Posts the found address on the default EventBus instead of calling a listener. It has its
     * own disposable, so it does not cancel listener lookups.
     */
    public void getAddress(double latitude, double longitude) {
        currentAddressDisposable.dispose();
        currentAddressDisposable = getAddressObservable(latitude, longitude)
                .subscribe(addressObject -> {
                            if (addressObject != null)
                            EventBus.getDefault().post(addressObject);
                        },
                        error -> {
                        });
    }

    /**
     * Resolves address text to a position through the internal geocoder only, with no HTTP
     * fallback. The listener is held weakly, so one that has been collected is not called. A found
     * position arrives as a LatLng; a missing result or any error reaches the listener as null.
     */
    public void getCoordinates(final String address, LocationFromAddressRequestListener listener) {
        disposable.dispose();
        final WeakReference<LocationFromAddressRequestListener> addressListenerWeakReference =
                new WeakReference<>(listener);
        disposable = Observable.create((ObservableOnSubscribe<LatLng>) (ObservableEmitter<LatLng> subscriber) -> {
            LatLng loc = internalGeoCoder.getCoordsForAddress(address);
            if (!subscriber.isDisposed()) {
                if (loc != null) {
                    subscriber.onNext(loc);
                    subscriber.onComplete();
                } else {
                    // A null result becomes an error so that the error branch reports null to the
                    // listener.
                    subscriber.onError(new Throwable());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                latLng -> {
                    LocationFromAddressRequestListener loaded = addressListenerWeakReference.get();
                    if (loaded != null) {
                        loaded.onLocationFound(latLng);
                    }
                }, error -> {
                    LocationFromAddressRequestListener loaded = addressListenerWeakReference.get();
                    if (loaded != null) {
                        loaded.onLocationFound(null);
                    }
                });
    }

}
