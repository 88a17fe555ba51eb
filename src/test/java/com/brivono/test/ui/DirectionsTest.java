/*
 * Runs DirectionsActivity between START and END against a local directions server and inspects the
 * map it draws. Before each test, the server is started and its base URL is stored in preferences;
 * after each test, the server is stopped and the activity torn down. The tests reach the drawn
 * polylines and markers through the map's private lists, via overlays(), and wait on background
 * fetches with waitFor(), which keeps the main looper running.
 */
package com.brivono.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.brivono.test.R;
import com.brivono.test.networking.GoogleAPIServiceCallsHelper;
import com.brivono.test.utils.BillingWrapper;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import backend.DirectionsServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The directions screen: the route from the stand-in directions server, by travel mode, and handing it to navigation. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

    /**
     * Both points lie in the same small area; END is north-east of START.
     */
    private static final LatLng START = new LatLng(52.52, 13.405);
    private static final LatLng END = new LatLng(52.53, 13.42);

    private final Application app = RuntimeEnvironment.getApplication();
    private DirectionsServer server;
    private ActivityController<DirectionsActivity> controller;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so stopping it in one test doesn't affect the next.
        server = DirectionsServer.start(0);
        // Has to be stored before open(): the activity reads the URL when it fetches.
        setBaseUrl(server.baseUrl());
    }

    @After
    public void stop() {
        server.stop();
        // controller is null when a test failed before open(). The teardown runs pause, then stop,
        // then destroy, in lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void setBaseUrl(String url) {
        // commit() writes synchronously, so the URL is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(GoogleAPIServiceCallsHelper.DIRECTIONS_URL_KEY, url).commit();
    }

    private DirectionsActivity open() {
        // setup() takes the activity to resumed, which starts the first route fetch.
        controller = Robolectric.buildActivity(DirectionsActivity.class, DirectionsActivity.createIntent(app, START, END)).setup();
        return controller.get();
    }

    private static GoogleMap map(DirectionsActivity screen) {
        // A one-element array, because the lambda can only write to an effectively final variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The map callback is posted to the main looper; without this idle, map[0] would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> overlays(GoogleMap map, String field) throws Exception {
        java.lang.reflect.Field f = GoogleMap.class.getDeclaredField(field);
        f.setAccessible(true);
        return new ArrayList<>((List<T>) f.get(map));
    }

    /**
     * Up to 500 polls 10 ms apart, running the main looper each time; the final assert reports a
     * condition that was never met.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        // A tolerance of 1e-5 degrees, because route points come back from the server's encoding
        // rather than as the exact constants.
        assertEquals(expected.latitude, actual.latitude, 1e-5);
        assertEquals(expected.longitude, actual.longitude, 1e-5);
    }

    @Test
    public void theRouteIsDrawnForTheChosenModeAndHandedToNavigation() throws Exception {
        DirectionsActivity screen = open();
        GoogleMap map = map(screen);
        waitFor(() -> overlays(map, "polylines").size() == 1);
        Polyline walk = (Polyline) overlays(map, "polylines").get(0);
        // A dotted pattern marks the walking route.
        assertTrue(walk.getPattern().get(0) instanceof Dot);
        assertNear(START, walk.getPoints().get(0));
        assertNear(END, walk.getPoints().get(walk.getPoints().size() - 1));
        // The end marker is set from END itself, so it must match exactly rather than within a
        // tolerance.
        assertEquals(END, ((Marker) overlays(map, "markers").get(0)).getPosition());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());

        // driving: fetched again, a solid line along the streets (north first, then east) replaces the walk
        screen.findViewById(R.id.mode_drive).performClick();
        // Waits for exactly one line, and for it to be a new object, meaning the walk line was
        // removed and the drive line drawn.
        waitFor(() -> overlays(map, "polylines").size() == 1 && overlays(map, "polylines").get(0) != walk);
        Polyline drive = (Polyline) overlays(map, "polylines").get(0);
        assertNull(drive.getPattern());
        // A point at END's latitude and START's longitude is the corner of a route that goes north
        // first and then east.
        assertTrue(drive.getPoints().stream().anyMatch(p -> Math.abs(p.latitude - END.latitude) < 1e-5
                && Math.abs(p.longitude - START.longitude) < 1e-5));
        // Changing the mode keeps a single end marker instead of adding another.
        assertEquals(1, overlays(map, "markers").size());

        // no navigation app: the button does nothing; with one, it gets the end point in driving mode
        screen.findViewById(R.id.navigation_fab).performClick();
        // With nothing to handle the intent, no activity is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=52.53,13.42&mode=d"));
        // Registers a handler for exactly this intent, so the second tap can resolve it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(navigation, new ResolveInfo());
        screen.findViewById(R.id.navigation_fab).performClick();
        assertEquals(navigation.getData(), shadowOf(screen).getNextStartedActivity().getData());
    }

    /**
     * After recreation, the saved route comes back without the server. A failed fetch for another
     * mode hides the progress bar and leaves the route as it was.
     */
    @Test
    public void aKeptRouteNeedsNoServerAndAFailedFetchEndsTheProgress() throws Exception {
        DirectionsActivity screen = open();
        waitFor(() -> overlays(map(screen), "polylines").size() == 1);
        List<LatLng> route = ((Polyline) overlays(map(screen), "polylines").get(0)).getPoints();
        // Once the server is stopped, any route drawn later must come from saved state.
        server.stop();

        // recreated (e.g. rotated): the saved route is drawn again without a request
        controller.recreate();
        DirectionsActivity again = controller.get();
        GoogleMap map = map(again);
        // Equal point lists show the route was restored, not fetched again.
        assertEquals(route, ((Polyline) overlays(map, "polylines").get(0)).getPoints());

        // another mode while the server can't be reached: the progress ends and the route stays
        again.findViewById(R.id.mode_bike).performClick();
        // The progress bar shows right after the tap, before the failing fetch returns.
        assertEquals(View.VISIBLE, again.findViewById(R.id.progressBar).getVisibility());
        waitFor(() -> again.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(route, ((Polyline) overlays(map, "polylines").get(0)).getPoints());
    }

    /** A fix, then the 5 s at which the location feed runs. */
    private void fix(double lat, double lng) {
        // A fix with accuracy 5 m and current timestamps, so the location feed takes it as fresh.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Advances the paused clock by 5 s, so the feed delivers before the next fix is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * With follow off, the camera stays on the route's start. Once follow is on, the camera moves
     * to the latest fix and then to each new one.
     */
    @Test
    public void theCameraFollowsTheLocationFeedOnlyWhileFollowIsOn() throws Exception {
        // Granted before open(), so the screen subscribes to the location feed when it resumes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DirectionsActivity screen = open();
        GoogleMap map = map(screen);
        fix(52.521, 13.41);
        assertNear(START, map.getCameraPosition().target);

        screen.findViewById(R.id.auto_follow).performClick();
        // Gives the camera animation time to finish before the target is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNear(new LatLng(52.521, 13.41), map.getCameraPosition().target);
        fix(52.525, 13.415);
        assertNear(new LatLng(52.525, 13.415), map.getCameraPosition().target);
    }

    /**
     * A free user gets an AdView, which stays hidden while no ad loads; with remove-ads set, the
     * banner holds no child at all.
     */
    @Test
    public void theBannerIsLoadedOnlyWithoutRemoveAds() throws Exception {
        ViewGroup banner = open().findViewById(R.id.banner);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // no ad fills here: the banner stays hidden
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        // Tears down the first screen before the second open() replaces controller; the @After
        // hook then tears down the second.
        controller.pause().stop().destroy();

        BillingWrapper.setRemoveAds(true);
        assertEquals(0, ((ViewGroup) open().findViewById(R.id.banner)).getChildCount());
    }
}
