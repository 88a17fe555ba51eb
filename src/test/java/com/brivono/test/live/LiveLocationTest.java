package com.brivono.test.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.brivono.test.live.model.LocationData;
import com.brivono.test.live.service.LiveLocationService;
import com.brivono.test.newui.CloudFunctionsApiHelper;
import com.google.android.gms.maps.model.LatLng;

import backend.CloudFunctionsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ErrorResult;
import unnamed.HashHolder;
import unnamed.LocationPoller;
import unnamed.NewLocation;

/** Sharing a live location through the stand-in backend, and following one by its hash. */
@RunWith(RobolectricTestRunner.class)
public class LiveLocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CloudFunctionsServer server;
    private String startedUrl;

    @Before
    public void startBackend() throws Exception {
        server = CloudFunctionsServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CloudFunctionsApiHelper.BASE_URL_KEY, server.baseUrl()).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private LiveLocationManager.LiveLocationManagerI listener;

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Starts a share as the main screen does, and returns the manager once the backend answered. */
    private LiveLocationManager share(long duration, boolean sharePath) throws Exception {
        LiveLocationManager manager = LiveLocationManager.getInstance();
        // the manager holds its listener weakly, as the main screen is: keep it here
        manager.registerListener(listener = new LiveLocationManager.LiveLocationManagerI() {
            @Override
            public void onLiveLocationStarted(String url) {
                startedUrl = url;
            }

            @Override
            public void liveLocationError() {
            }
        });
        manager.createLiveLocation(System.currentTimeMillis() + duration, sharePath, new LocationData(51.5, -0.12, 8));
        waitFor(() -> startedUrl != null);
        return manager;
    }

    /** The service that the share started, run from the intent it was started with. */
    private LiveLocationService startedService() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveLocationService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(LiveLocationService.class, started).create().startCommand(0, 1).get();
    }

    private void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void shareReportsEachFixWithItsPathUntilStopped() throws Exception {
        LiveLocationManager manager = share(30 * 60_000L, true);
        String hash = manager.getHash();
        assertEquals(server.baseUrl() + "live?hash=" + hash, startedUrl);
        LocationData held = CloudFunctionsApiHelper.getLocationSync(hash);
        assertEquals(200, held.resultCode);
        assertEquals(51.5, held.lat, 0);

        LiveLocationService service = startedService();
        assertEquals(startedUrl, shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
        fix(51.51, -0.13);
        fix(51.52, -0.14);
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).lat == 51.52);
        held = CloudFunctionsApiHelper.getLocationSync(hash);
        assertEquals(5, held.accuracy);
        assertEquals(Arrays.asList(new LatLng(51.51, -0.13), new LatLng(51.52, -0.14)), held.path);

        manager.stopLiveLocation();
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        assertEquals(LiveLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(manager.isExpired());
    }

    @Test
    public void withoutSharePathOnlyThePositionIsReported() throws Exception {
        LiveLocationManager manager = share(60 * 60_000L, false);
        startedService();
        fix(40.7, -74.0);
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(manager.getHash()).lat == 40.7);
        assertTrue(CloudFunctionsApiHelper.getLocationSync(manager.getHash()).path.isEmpty());
    }

    @Test
    public void anExpiredShareEndsItself() throws Exception {
        LiveLocationManager manager = share(2_000L, true);
        String hash = manager.getHash();
        startedService();
        // The time limit is on the wall clock, which the looper's clock does not move.
        Thread.sleep(2_100L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        assertEquals(LiveLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(manager.isExpired());
    }

    @Test
    public void followingAHashGivesItsLocationOrAnError() throws Exception {
        String hash = share(30 * 60_000L, true).getHash();
        Object first = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, cont) -> FlowKt.first(new LocationPoller(new HashHolder(hash)).poll(), cont));
        NewLocation location = (NewLocation) first;
        assertEquals(new LatLng(51.5, -0.12), location.getLatLng());
        assertEquals(8, location.getAccuracy());
        assertTrue(location.getUpdateTime() > 0);

        Object unknown = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, cont) -> FlowKt.first(new LocationPoller(new HashHolder("nope")).poll(), cont));
        assertSame(ErrorResult.INSTANCE, unknown);

        // The older Rx poller: the position, then expiry once the share has been stopped.
        List<Object> seen = new ArrayList<>();
        LiveLocationPolling polling = new LiveLocationPolling();
        LiveLocationPolling.LiveLocationPollingI listener = new LiveLocationPolling.LiveLocationPollingI() {
            @Override
            public void onNewLocation(LatLng latLng, int accuracy, List<LatLng> path) {
                seen.add(latLng);
            }

            @Override
            public void emptyResult() {
                seen.add("expired");
            }

            @Override
            public void onError() {
                seen.add("error");
            }
        };
        polling.setHash(hash);
        polling.registerListener(listener);
        waitFor(() -> seen.size() == 1);
        LiveLocationManager.getInstance().stopLiveLocation();
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList(new LatLng(51.5, -0.12), "expired"), seen);
        polling.clear();
    }
}
