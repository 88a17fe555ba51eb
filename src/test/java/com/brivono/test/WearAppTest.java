/*
 * Robolectric tests that run the Wear OS map screen with WearApp as its Application and check what
 * the user sees and what gets stored. The helpers prepare each case: place() builds stored places,
 * restartWith() writes them and reruns the Application's onCreate, start() builds MapsActivity and
 * polls until the API client has acted, map() fetches the GoogleMap, and fix() makes a GPS
 * location. Places go through LocalDataHelper's storage and the PlacesManager singleton, so
 * restartWith must run before start for the markers to come from those places. Fixes and data
 * items reach the activity only when the main looper is idled, so every check idles it before
 * asserting.
 */
package com.brivono.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.util.GsonHolder;
import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.PlacesManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Wear OS app: WearApp as its Application, its map screen started by its explicit intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WearApp.class)
public class WearAppTest {

    /**
     * Builds a place with no description, marked as not new and given the normal marker type, so
     * the tests can store it, sync it and look up its marker by the same object.
     */
    private static LocationObject place(double lat, double lng, String name) {
        LocationObject place = new LocationObject(new LatLng(lat, lng), name, null);
        place.isNew = false;
        place.secondType = MyInfoWindowAdapter.NORMAL_MARKER;
        return place;
    }

    /** Places stored by an earlier run, then the app's process starting again. */
    private static void restartWith(LocationObject... places) {
        // The list is written before onCreate runs, so the Application loads exactly these places
        // as it would when the process restarts.
        LocalDataHelper.storePlacesList(Arrays.asList(places));
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The API client connects off the main thread: its onConnected asks for the permission or subscribes to fixes. */
    private static MapsActivity start() {
        // setup() takes the activity through its lifecycle, but the connection finishes later, so
        // the loop below waits for its result.
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Each round parks 10 ms (10_000_000 ns) and then idles the main looper. It ends when the
        // activity has asked for a permission or the LocationManager has a listener, or it fails
        // with "not connected" after 60 s.
        long end = System.currentTimeMillis() + 60_000;
        do {
            assertTrue("not connected", System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        } while (shadowOf(activity).getLastRequestedPermission() == null && shadowOf(manager).getLocationUpdateListeners().isEmpty());
        return activity;
    }

    private static GoogleMap map(MapsActivity activity) {
        // A one-slot array lets the lambda store the map. The callback is posted to the main
        // looper, so map[0] stays null until the idle below runs it.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix gets the current time so it counts as a fresh location from the GPS provider.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    @Test
    public void wearAppLoadsTheStoredPlaces() {
        restartWith(place(48.85, 2.35, "Louvre"));

        // The places are read from the singleton that onCreate filled, not from storage, so this
        // checks the loading step.
        List<LocationObject> places = PlacesManager.getInstance().getPlaces();
        assertEquals(1, places.size());
        assertEquals("Louvre", places.get(0).name);
        assertEquals(new LatLng(48.85, 2.35), places.get(0).getLocation());
    }

    @Test
    public void storedPlacesBecomeMarkersAndPhoneDataReplacesThem() {
        LocationObject stored = place(48.85, 2.35, "Louvre");
        restartWith(stored);
        MapsActivity activity = start();
        // A marker at the stored coordinates shows that start() turned the loaded places into
        // markers.
        assertEquals(new LatLng(48.85, 2.35), activity.windowInfoAdapter.getMarkerForLocationObject(stored).getPosition());

        LocationObject synced = place(51.5, -0.12, "Big Ben");
        // The places list travels as JSON under the key "locations" on the path "/data". A null
        // client is passed to the static DataApi call.
        PutDataMapRequest request = PutDataMapRequest.create("/data");
        request.getDataMap().putString("locations", GsonHolder.toJson(Arrays.asList(synced)));
        Wearable.DataApi.putDataItem(null, request.asPutDataRequest());
        // an item on another path is not the places list
        PutDataMapRequest other = PutDataMapRequest.create("/other");
        other.getDataMap().putString("locations", GsonHolder.toJson(Arrays.asList(stored)));
        Wearable.DataApi.putDataItem(null, other.asPutDataRequest());
        // Idling delivers both data items. Only the "/data" one may change the places.
        shadowOf(Looper.getMainLooper()).idle();

        // Storage now holds just the synced place, so the phone's list replaces the stored one and
        // is not merged with it.
        assertEquals("Big Ben", LocalDataHelper.getPlacesList().get(0).name);
        assertEquals(1, LocalDataHelper.getPlacesList().size());
        // The old marker is gone and the synced place has one, so the markers follow the
        // replacement.
        assertNull(activity.windowInfoAdapter.getMarkerForLocationObject(stored));
        assertEquals(new LatLng(51.5, -0.12), activity.windowInfoAdapter.getMarkerForLocationObject(synced).getPosition());
    }

    @Test
    public void firstFixCentresTheMapOnceAndNoPermissionAsksForIt() {
        Application app = RuntimeEnvironment.getApplication();
        // The first start has no location permission, so onConnected requests fine location with
        // request code 5 instead of subscribing.
        MapsActivity denied = start();
        assertEquals(5, shadowOf(denied).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, a second activity's start() returns because a location
        // listener is registered, not because of a request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsActivity activity = start();
        GoogleMap map = map(activity);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).simulateLocation(fix(40.7, -74.0));
        // One second of looper time lets the fix reach the map. The camera then sits on the fix at
        // zoom 14.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new LatLng(40.7, -74.0), map.getCameraPosition().target);
        assertEquals(14f, map.getCameraPosition().zoom, 0f);

        // A later fix elsewhere leaves the camera on the first target, so centring happens only
        // once per activity.
        shadowOf(manager).simulateLocation(fix(35.6, 139.7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(new LatLng(40.7, -74.0), map.getCameraPosition().target);
    }

    @Test
    public void mapTypeButtonCyclesAndLongPressShowsTheDismissOverlay() {
        MapsActivity activity = start();
        GoogleMap map = map(activity);
        View overlay = activity.findViewById(R.id.dismiss_overlay);
        // the intro shows on the first start; a tap hides it
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // Each of the four taps records the map type it leaves. From normal, they go terrain,
        // satellite, hybrid and back to normal.
        int[] types = new int[4];
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.changemaptype).performClick();
            types[i] = map.getMapType();
        }
        assertEquals(Arrays.toString(new int[] {GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_SATELLITE,
                GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_NORMAL}), Arrays.toString(types));

        View mapView = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, and 2 s pass with no ACTION_UP, so the touch counts as a long
        // press. That brings back the overlay the tap had hidden.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void screenViewIsSentThroughTheAnalyticsWrapper() {
        MapsActivity activity = start();
        // start() sends exactly one hit: a screen view (&t) with the screen name "Maps Wear"
        // (&cd), read back from the activity's tracker.
        assertEquals(1, activity.tracker.getHits().size());
        assertEquals("Maps Wear", activity.tracker.getHits().get(0).get("&cd"));
        assertEquals("screenview", activity.tracker.getHits().get(0).get("&t"));
    }

    @Test
    public void infoWindowShowsNameOrCoordinatesDescriptionOrAddressAndAttribution() {
        LocationObject named = place(48.85, 2.35, "Louvre");
        named.description = "Museum";
        named.address = "Rue de Rivoli";
        // The attribution holds HTML. The view is expected to show its plain text, "Data by OSM",
        // with the tags removed.
        named.attribution = "<b>Data</b> by OSM";
        LocationObject unnamed = place(51.5, -0.12, "");
        unnamed.address = "Westminster";
        restartWith(named, unnamed);
        MapsActivity activity = start();

        activity.windowInfoAdapter.getMarkerForLocationObject(named).showInfoWindow();
        assertEquals("Louvre", text(activity, R.id.title));
        assertEquals("Museum", text(activity, R.id.snippet));
        assertEquals("Rue de Rivoli", text(activity, R.id.address));
        assertEquals("Data by OSM", text(activity, R.id.attributions));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.attributions).getVisibility());

        activity.windowInfoAdapter.getMarkerForLocationObject(unnamed).showInfoWindow();
        // A place with an empty name gets a title made from its coordinates, written as "lat,
        // lng".
        assertEquals("51.5, -0.12", text(activity, R.id.title));
        // a stored place's description is "" rather than null, so the address keeps its own line
        assertEquals("Westminster", text(activity, R.id.address));
    }

    /**
     * Reads the current text of a view found through the activity, which is where the shown info
     * window's views are looked up.
     */
    private static String text(MapsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
