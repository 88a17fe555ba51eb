/*
 * Robolectric tests that find the route map activity and the location service through the manifest
 * and start each from a plain intent. The location test puts a fixed address into the shared
 * geocoder helper singleton by reflection. It then starts the service in the foreground and runs
 * the main looper until the service asks for network fixes. After pushing one fix, it polls until
 * the notification text changes to the address. Finally it sends the notification's first action
 * and checks that the service is reported stopped. The @After hook clears the singleton so each
 * test builds its own helper.
 */
package com.brivono.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.Lifecycle;

import com.brivono.test.R;
import com.brivono.test.location.MlocationService;
import com.brivono.test.utils.GeoCoderHelper;
import com.brivono.test.utils.InternalGeoCoder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The older screens and services, each started from its own intent as the manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * The application of the current test's Robolectric environment, which is fresh for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetGeocoder() throws Exception {
        // the next test's Application makes its own, on its own Geocoder
        Field instance = GeoCoderHelper.class.getDeclaredField("instance");
        // The field is private and static, so access has to be forced, and set(null, null) writes
        // the static field with no receiver.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void routeMapScreenOpensFromItsIntent() {
        Intent intent = new Intent(app, RouteMapActivity.class);
        // A null result would mean the manifest declares no matching activity, so the screen could
        // not be started from this intent.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        // setup() runs create, start, post-create, resume and visible, so a crash in any of those
        // fails before the assert.
        RouteMapActivity screen = Robolectric.buildActivity(RouteMapActivity.class, intent).setup().get();
        assertEquals(Lifecycle.State.RESUMED, screen.getLifecycle().getCurrentState());
    }

    @Test
    public void locationServiceShowsTheAddressOfEachFixUntilStopped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address found = new Address(Locale.US);
        found.setAddressLine(0, "10 Downing St, London");
        // Cleared before init so that init builds a helper bound to this test's application, not
        // one left over from an earlier test.
        forgetGeocoder();
        GeoCoderHelper.init(app);
        Field internal = GeoCoderHelper.class.getDeclaredField("internalGeoCoder");
        internal.setAccessible(true);
        // Reaches the helper's private InternalGeoCoder for its Android Geocoder, whose shadow
        // then answers each reverse lookup with the single address.
        shadowOf(((InternalGeoCoder) internal.get(GeoCoderHelper.getInstance())).getGeoCoder())
                .setFromLocation(Collections.singletonList(found));

        Intent intent = new Intent(app, MlocationService.class);
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        // create() followed by onStartCommand with flags 0 and start id 1, as a first start would
        // deliver it.
        ServiceController<MlocationService> service = Robolectric.buildService(MlocationService.class, intent).create().startCommand(0, 1);
        try {
            // The first foreground notification is expected to carry the waiting text, since no
            // fix has arrived yet.
            Notification first = shadowOf(service.get()).getLastForegroundNotification();
            assertEquals(app.getString(R.string.looking_for_location), first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            assertNotNull(nm.getNotificationChannel(first.getChannelId()));
            // the location client connects, then asks for fixes
            LocationManager locations = app.getSystemService(LocationManager.class);
            // Each round sleeps 10 ms of real time and advances 100 ms of looper time, for at most
            // 500 rounds (about 5 s of wall time). The loop stops as soon as a network request is
            // registered. The real sleep gives background work of the location client a chance to
            // run.
            for (int i = 0; i < 500 && shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }

            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(51.5034);
            fix.setLongitude(-0.1276);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            // The elapsed-realtime stamp is taken from the clock now, so the fix is current when
            // compared against it.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(fix);
            Notification shown = null;
            // Polls the notification posted under the id 1337 until it differs from the first one,
            // which means the address text has replaced the waiting text. Each idle lets the
            // geocoder result reach the main thread.
            for (int i = 0; i < 500 && (shown == null || shown == first); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                shown = shadowOf(nm).getNotification(1337);
            }
            assertEquals("10 Downing St, London", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Action 1 is expected to be Share, and action 0 is sent below as Stop.
            assertEquals(app.getString(R.string.share), shown.actions[1].title.toString());

            // the notification's Stop action
            assertNull(shadowOf(app).getNextStoppedService());
            // send() fires the action's PendingIntent, and the idle that follows delivers it.
            shown.actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MlocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        } finally {
            // Destroyed in finally so that a failed assert does not leave the service and its
            // location requests running.
            service.destroy();
        }
    }
}
