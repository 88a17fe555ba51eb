/*
 * Keeps one live location session in a process-wide singleton. It loads the stored session when
 * built, creates a new one on the server, reports each location update against it and stops it.
 * The session object in memory and its stored copy are kept in step through save and the clear
 * calls, and a null session means none is active. init must run before getInstance, which
 * otherwise returns null.
 */
package com.brivono.test.live;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.live.model.LocationData;
import com.brivono.test.live.service.LiveLocationService;
import com.example.sharedlogic.models.LiveLocationData;
import com.brivono.test.newui.CloudFunctionsApiHelper;
import com.example.sharedlogic.util.LocalDataHelper;
import com.brivono.test.utils.Utils;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LiveLocationManager {
    private static LiveLocationManager instance;
    private Context appContext;
    private LiveLocationData liveLocationData;
    /**
     * Holds the pending report call; it starts as an empty disposable so sendLocation can dispose
     * it on the first call.
     */
    private Disposable subscription = Disposables.empty();
    /**
     * The pending create call, kept so stopLiveLocation can cancel a session that has not started
     * yet.
     */
    private Disposable sub;
    /**
     * The listener is held weakly, so the static singleton does not keep a screen alive; it starts
     * empty, so get returns null before any registration.
     */
    private WeakReference<LiveLocationManagerI> liveLocationManagerIWeakReference = new WeakReference<>(null);

    private LiveLocationManager(Context context) {
        this.appContext = context;
        liveLocationData = LocalDataHelper.getLiveLocationData();
    }

    public static void init(Context context) {
        instance = new LiveLocationManager(context);
    }

    public static LiveLocationManager getInstance() {
        return instance;
    }

    public void registerListener(LiveLocationManagerI liveLocationManagerI) {
        liveLocationManagerIWeakReference = new WeakReference<>(liveLocationManagerI);
    }

    public void unregister() {
        liveLocationManagerIWeakReference.clear();
    }


    private void save() {
        LocalDataHelper.setLiveLocationData(liveLocationData);
    }

    public String getUrl() {
        return liveLocationData.url;
    }

    public String getHash() {
        return liveLocationData.track;
    }

    public void createLiveLocation(long time, boolean sharePath, LocationData locationData) {
        // recreate
        liveLocationData = null;
        LocalDataHelper.clearLiveLocationData();
        sub = CloudFunctionsApiHelper.createLiveLocation(time, sharePath, locationData)
                .subscribe(liveLocationData -> {
                    LiveLocationManager.this.liveLocationData = liveLocationData;
                    save();
                    LiveLocationService.startService(appContext);
                    LiveLocationManagerI liveLocationManagerI = liveLocationManagerIWeakReference.get();
                    if (liveLocationManagerI != null) {
                        liveLocationManagerI.onLiveLocationStarted(liveLocationData.url);
                    }
                }, e -> {
                    // On failure the session stays null and nothing is stored, so the manager is
                    // left with no active session.
                    LiveLocationManagerI liveLocationManagerI = liveLocationManagerIWeakReference.get();
                    if (liveLocationManagerI != null) {
                        liveLocationManagerI.liveLocationError();
                    }
                });
    }

    public void sendLocation(LocationData locationData) {
        // Only the latest report stays in flight: a report still pending from the previous update
        // is cancelled.
        subscription.dispose();
        if (liveLocationData != null) {
            ArrayList<LatLng> pathToUse = null;
            if(liveLocationData.sharePath) {
                // The path grows in memory and is saved before sending, so points are kept even if
                // the report fails. A copy is sent so later appends do not change the list handed
                // to the request.
                liveLocationData.path.add(new LatLng(locationData.lat, locationData.lng));
                pathToUse = new ArrayList<>(liveLocationData.path);
            }
            save();
            subscription = CloudFunctionsApiHelper.reportLocation(locationData, liveLocationData.track, liveLocationData.key, pathToUse)
                    .subscribe(reportLocationResult -> {

                    }, e -> {

                    });
        }
    }

    public boolean isExpired() {
        boolean expired = true;
        if (liveLocationData != null) {
            long now = System.currentTimeMillis();
            // timeLimit is compared with epoch milliseconds. A limit equal to now still counts as
            // live, and having no session counts as expired.
            if (liveLocationData.timeLimit >= now) {
                expired = false;
            }
        }
        return expired;
    }

    public long getExpiredTime() {
        long now = System.currentTimeMillis();
        if (liveLocationData != null) {
            // With no session the current time is returned, so callers see an expiry of now.
            now = liveLocationData.timeLimit;
        }
        return now;
    }

    public boolean isLiveLocationRunning() {
        if(liveLocationData == null) {
            return false;
        }
        else {
            // Both a stored session and a running service are needed; a session whose service was
            // stopped reads as not running.
            return Utils.isMyServiceRunning(LiveLocationService.class, appContext);
        }
    }

    public void stopLiveLocation() {
        if (sub != null) {
            sub.dispose();
        }
        if (liveLocationData != null) {
           CloudFunctionsApiHelper.stopLiveLocation(liveLocationData.track, liveLocationData.key)
                    .subscribe(liveLocation -> {

                    }, e -> {

                    });
        }
        // Local teardown happens whether or not a session exists and whatever the server call
        // returns.
        LiveLocationService.stopService(appContext);
        liveLocationData = null;
        LocalDataHelper.clearLiveLocationData();
    }

    public interface LiveLocationManagerI {
        void onLiveLocationStarted(String url);
        void liveLocationError();
    }
}
