/*
 * Calls Utils, RateUsManager, GeoCoderManager and GeoCoderHelper under Robolectric with the
 * Application from the manifest. Default shared preferences are switched to change what the share
 * text and the copied text contain. The geocoding test swaps in the GeocoderWithNames shadow,
 * which returns one static list for both lookups. It clears the static instance field of both
 * geocoder classes and initialises them again so they are built on that shadow, then clears them
 * once more at the end.
 */
package com.brivono.test.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;

import com.example.sharedlogic.models.AddressObject;
import com.example.sharedlogic.models.LocationObject;
import com.google.android.gms.maps.model.LatLng;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** Share text, clipboard, distances, the rate-us gate and geocoding, with the Application from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SharingAndGeocodingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A new object on each call, so each share or copy starts from the same name, position and
     * address.
     */
    private static LocationObject place() {
        LocationObject place = new LocationObject(new LatLng(51.5, -0.125), "Home", null);
        place.address = "1 Main St, London";
        return place;
    }

    @Test
    public void shareTextHoldsTheEnabledParts() {
        Intent chooser = Utils.createShareIntentNew(place(), app);
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Default settings give four lines: the name, the address with its comma turned into a
        // period, a maps link whose coordinates are padded so -0.125 becomes -00.1250, and the
        // shared_with text followed by a link.
        assertEquals("Home\n1 Main St. London\nhttps://maps.google.com/maps?q=51.5000+-00.1250\n"
                + app.getString(com.brivono.test.R.string.shared_with) + "  https://places.app", text);

        // With these two keys off the name line and the shared-with line are gone, while the
        // newline after the maps link stays.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("sharing_name", false).putBoolean("sharing_my_location_url", false).commit();
        chooser = Utils.createShareIntentNew(place(), app);
        text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("1 Main St. London\nhttps://maps.google.com/maps?q=51.5000+-00.1250\n", text);
    }

    @Test
    public void copiesAddressAndCoordinates() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(Utils.copyAddress(place(), app));
        // The copied address gets the same comma-to-period change as the share text.
        assertEquals("1 Main St. London", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(Utils.copyCoordinates(place(), app));
        // By default the coordinates copy is the name, a space and a line break, then a maps link
        // with the coordinates unpadded, unlike in the share text.
        assertEquals("Home \nhttps://maps.google.com/maps?q=51.5+-0.125",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("copy_coords_url", false).commit();
        assertTrue(Utils.copyCoordinates(place(), app));
        // With copy_coords_url off only "lat,lng" is copied, without the name.
        assertEquals("51.5,-0.125", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A null address copies nothing and returns false; the cast picks the AddressObject
        // overload.
        assertFalse(Utils.copyAddress((AddressObject) null, app));
    }

    @Test
    public void distancesInMetresKilometresAndMiles() {
        // Under 1 km the metres are cut to a whole number: 850.7 gives 850m, not 851.
        assertEquals("850m", Utils.getDistanceString(850.7, true));
        // 2500 m shows two decimals as 2.50km, while 15400 m drops them as 15km, so the switch
        // lies between 2.5 and 15 km.
        assertEquals("2.50km", Utils.getDistanceString(2500, true));
        assertEquals("15km", Utils.getDistanceString(15400, true));
        // With false the unit is miles: 1609.344 m is exactly 1.00mi, and 20000 m, about 12.43 mi,
        // shows as 12mi.
        assertEquals("1.00mi", Utils.getDistanceString(1609.344, false));
        assertEquals("12mi", Utils.getDistanceString(20000, false));
    }

    @Test
    public void rateUsShowsUntilDoNotShow() {
        RateUsManager rater = RateUsManager.getInstance();
        // canInitRater is true at first and false once setDoNotShow has been called.
        assertTrue(rater.canInitRater());
        rater.setDoNotShow();
        assertFalse(rater.canInitRater());
    }

    /** Answers Android's Geocoder by name as Robolectric's own shadow does by position (it has no name lookup). */
    @Implements(Geocoder.class)
    public static class GeocoderWithNames {
        /**
         * Static so the test can set the answer before the geocoders are made; both lookups return
         * it whatever the query, and geocode empties it for the no-result checks.
         */
        static List<Address> found = Collections.emptyList();

        /**
         * Reporting the Geocoder as present lets code that checks isPresent go on to the lookups.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return found;
        }
    }

    @Test
    @Config(shadows = GeocoderWithNames.class)
    public void reverseAndForwardGeocodingThroughAndroidsGeocoder() throws Exception {
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "10 Downing St, London");
        found.setLatitude(51.5034);
        found.setLongitude(-0.1276);
        found.setFeatureName("10");
        GeocoderWithNames.found = Collections.singletonList(found);
        // the geocoders are made once a process: make them again, as a process start would, on this test's Geocoder
        forgetGeocoders();
        GeoCoderManager.Companion.init(app);
        GeoCoderHelper.init(app);
        try {
            geocode();
        } finally {
            // the next test's Application makes its own, on Robolectric's Geocoder
            forgetGeocoders();
        }
    }

    private static void forgetGeocoders() throws Exception {
        for (Class<?> geocoder : new Class<?>[]{GeoCoderManager.class, GeoCoderHelper.class}) {
            // Each class must declare a static field named instance, or getDeclaredField throws
            // and the test fails; setting it to null drops the current object.
            Field instance = geocoder.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void geocode() throws Exception {
        // getAddress is a suspend function; runBlocking on the unconfined dispatcher calls it from
        // Java by passing the continuation, and returns its result.
        AddressObject address = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> GeoCoderManager.getInstance().getAddress(51.5034, -0.1276, continuation));
        // The shadow's first address line becomes the address text.
        assertEquals("10 Downing St, London", address.address);
        // a numeric feature name gives way to the coordinates as the title
        assertEquals("51.50340,-00.12760", GeoCoderManager.getInstance().getLocationsFromQuery("Downing").get(0).getTitle());

        AtomicReference<LatLng> coordinates = new AtomicReference<>();
        // getCoordinates answers through a callback, so the loop below waits up to 200 rounds of
        // 10 ms while idling the main looper.
        GeoCoderHelper.getInstance().getCoordinates("Downing St", coordinates::set);
        for (int i = 0; i < 200 && coordinates.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The callback gets the Address's latitude and longitude as a LatLng.
        assertEquals(new LatLng(51.5034, -0.1276), coordinates.get());

        GeocoderWithNames.found = Collections.emptyList();
        // With an empty list, getAddress returns null and getLocationsFromQuery returns an empty
        // list.
        assertNull(BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, continuation) -> GeoCoderManager.getInstance().getAddress(1, 1, continuation)));
        assertTrue(GeoCoderManager.getInstance().getLocationsFromQuery("nowhere").isEmpty());
    }
}
