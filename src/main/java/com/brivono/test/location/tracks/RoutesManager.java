/*
 * Holds the single track being recorded, shared through a static instance that init must create
 * before getInstance returns non-null. Locations are appended under a shared lock. An event is
 * posted once the track has at least two points. saveRoute writes the track to the database, and
 * startRouteTracking replaces it with a newly stored route.
 */
package com.brivono.test.location.tracks;

import android.content.Context;

import com.example.sharedlogic.events.RouteSyncEvent;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.db.TracksDBHelper;
import com.brivono.test.location.LTrackerService;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Works with routes tracking. Uses singleton approach.
 */
public class RoutesManager {
    static RoutesManager instance;
    Context ctx;

    private RoutesManager(Context context) {
        this.ctx = context;
        currentTrack = new Track();
    }

    public static RoutesManager getInstance() {
        return instance;
    }

    public Track getCurrentTrack() {
        return currentTrack;
    }

    Track currentTrack;

    public static void init(Context context) {
        instance = new RoutesManager(context);
    }

    /**
     * Guards every read and replacement of currentTrack. addLocation also holds the instance
     * monitor, which is a separate lock.
     */
    final Object lock = new Object();

    public void saveRoute() {
        synchronized (lock) {
            TracksDBHelper.saveTracksForRoute(currentTrack);
            if (currentTrack != null && currentTrack.hasLocations()) {
                // The cast truncates before the integer division, e.g. 2500.7 becomes 2500, then
                // 2.
                AnalyticsWrapper.getAnalyticsWrapper().sendEvent("tracks", "saving_track", "", (long) currentTrack.getDistanceTravaled() / 1000L);
            }
        }
    }

    public void startRouteTracking() {
        synchronized (lock) {
            currentTrack = new Track();
            // Later points go to the object that addNewRoute returns, not the one just built.
            currentTrack = TracksDBHelper.addNewRoute(currentTrack);
        }
    }

    public List<LatLng> getLocations() {
        synchronized (lock) {
            // Returns a copy so callers can iterate without holding the lock while points are
            // added.
            return new ArrayList<>(currentTrack.getLocations());
        }
    }

    public synchronized void addLocation(LatLng location) {
        synchronized (lock) {
            currentTrack.addLocation(location);
        }
        sendRefreshBroadcast();
    }

    private void sendRefreshBroadcast() {
        // Read outside the lock. The event fires only from the second location onward.
        if (currentTrack.getLocations().size() > 1)
            EventBus.getDefault().post(new RouteSyncEvent());
    }

    public boolean isRouteTrackingEnabled(Context context) {
       return Utils.isMyServiceRunning(LTrackerService.class, context);
    }
}
