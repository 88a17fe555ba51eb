// Stand-in for com.google.android.gms.location.FusedLocationProviderClient (play-services-location, whose fused provider
// runs in the Google Play services app that this machine lacks). Fixes come from Android's LocationManager instead (so a
// Robolectric test feeds them with ShadowLocationManager): each request registers a listener on the providers that suit
// its priority, on the given Looper, and forwards every fix to the LocationCallback or gms LocationListener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class FusedLocationProviderClient {
    /** Live registrations by the caller's callback or listener, shared by every client and by FusedLocationApi. */
    private static final Map<Object, List<android.location.LocationListener>> ACTIVE = new HashMap<>();

    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        start(request, callback, fix -> callback.onLocationResult(LocationResult.create(Collections.singletonList(fix))), looper);
        return Tasks.forResult(null);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        start(request, listener, listener::onLocationChanged, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        stop(callback);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationListener listener) {
        stop(listener);
        return Tasks.forResult(null);
    }

    /** The newest last-known fix of any provider, or null when there is none. */
    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastKnown());
    }

    Location lastKnown() {
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
        }
        return best;
    }

    /** A request with a key already registered replaces the old one, as in the real API. A null looper means this thread's. */
    private void start(LocationRequest request, Object key, Consumer<Location> sink, Looper looper) {
        stop(key);
        if (looper == null) looper = Looper.myLooper();
        List<String> wanted = new ArrayList<>();
        if (request.getPriority() != LocationRequest.PRIORITY_LOW_POWER) wanted.add(LocationManager.GPS_PROVIDER);
        wanted.add(LocationManager.NETWORK_PROVIDER);
        wanted.add(LocationManager.FUSED_PROVIDER);
        List<android.location.LocationListener> listeners = new ArrayList<>();
        for (String provider : manager.getAllProviders()) {
            if (!wanted.contains(provider)) continue;
            android.location.LocationListener listener = sink::accept;
            manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), listener, looper);
            listeners.add(listener);
        }
        synchronized (ACTIVE) {
            ACTIVE.put(key, listeners);
        }
    }

    private void stop(Object key) {
        List<android.location.LocationListener> listeners;
        synchronized (ACTIVE) {
            listeners = ACTIVE.remove(key);
        }
        if (listeners == null) return;
        for (android.location.LocationListener listener : listeners) manager.removeUpdates(listener);
    }
}
