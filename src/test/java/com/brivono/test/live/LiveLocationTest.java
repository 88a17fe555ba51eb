/*
 * Robolectric tests that drive a live-location share end to end against a local
 * CloudFunctionsServer, then read the stored location back through
 * CloudFunctionsApiHelper.getLocationSync. Before each test, startBackend points the app's
 * base-URL preference at that server. A share starts either directly through LiveLocationManager
 * or by tapping through MapsMainActivity's dialogs, and LiveLocationService then runs from the
 * intent the share started, fed simulated GPS locations through the shadow LocationManager.
 * Followers are checked through LocationPoller, LiveLocationPolling, the main screen's card and
 * LiveLocationMapsActivity. Each thing a test opens adds its teardown to the started list, which
 * stopBackend runs in reverse, and waitFor drains the main looper while sleeping so work finishing
 * on other threads can post its results.
 */
package com.brivono.test.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivono.test.R;
import com.brivono.test.live.model.LocationData;
import com.brivono.test.live.service.LiveLocationService;
import com.brivono.test.newui.CloudFunctionsApiHelper;
import com.brivono.test.ui.MapsActivity;
import com.brivono.test.ui.MapsMainActivity;
import com.brivono.test.utils.GeoCoderHelper;
import com.brivono.test.utils.GeoCoderManager;
import com.brivono.test.utils.InternalGeoCoder;
import com.example.sharedlogic.util.LocalDataHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import backend.CloudFunctionsServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ErrorResult;
import unnamed.HashHolder;
import unnamed.LocationPoller;
import unnamed.NewLocation;

/** Sharing a live location through the stand-in backend, and following one by its hash. */
@RunWith(RobolectricTestRunner.class)
public class LiveLocationTest {

    /**
     * Robolectric gives each test a fresh Application, so preferences, permissions and
     * started-service intents do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server per test, started in startBackend and stopped in stopBackend.
     */
    private CloudFunctionsServer server;
    /**
     * Null until the listener registered in share() receives the share URL; share() waits on
     * exactly that change.
     */
    private String startedUrl;

    @Before
    public void startBackend() throws Exception {
        // Port 0 is passed in, and the real address is read back through baseUrl() just below
        // rather than built from that number.
        server = CloudFunctionsServer.start(0);
        // commit writes the preference synchronously, so the base URL is in place before any
        // request is made.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CloudFunctionsApiHelper.BASE_URL_KEY, server.baseUrl()).commit();
        // Location is granted up front; the permission test revokes it first to reach the request
        // path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopBackend() {
        // The server goes first, so teardown of services and screens may find no backend to reach.
        server.stop();
        // what the test started ends as leaving it does (the main screen's location callbacks are kept in a singleton)
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).run();
        }
        // Only address() sets this, so tests that never touched the geocoders leave their
        // singletons alone.
        if (geocoded) {
            // the next test's Application makes its own geocoders, on its own Geocoder
            forgetGeocoders();
        }
    }

    /**
     * Set to true by address() once it has rebuilt the geocoder singletons for this test's
     * Application.
     */
    private boolean geocoded;
    /**
     * Teardown actions, appended in the order things were opened and run backwards in stopBackend.
     */
    private final List<Runnable> started = new ArrayList<>();

    /**
     * setup() runs the activity through create, start and resume. The matching pause, stop and
     * destroy are queued for teardown, so the caller only keeps the activity itself.
     */
    private <T extends android.app.Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(() -> controller.pause().stop().destroy());
        return controller.get();
    }

    /**
     * Clears the static field named instance on both geocoder classes, so the next init builds new
     * objects. A missing field fails the test as an AssertionError rather than passing unnoticed.
     */
    private static void forgetGeocoders() {
        for (Class<?> geocoder : new Class<?>[]{GeoCoderManager.class, GeoCoderHelper.class}) {
            try {
                Field instance = geocoder.getDeclaredField("instance");
                instance.setAccessible(true);
                // The target is null because the field is static.
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Written by share() on each call, so only the listener of the latest share is kept.
     */
    private LiveLocationManager.LiveLocationManagerI listener;

    /**
     * Checks the condition before each round, so a condition that is already true returns at once.
     * Otherwise it idles the main looper and sleeps 10 ms up to 500 times, about five seconds of
     * real time, and the final assertTrue turns a timeout into a failure.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Starts a share as the main screen does, and returns the manager once the backend answered. */
    private LiveLocationManager share(long duration, boolean sharePath) throws Exception {
        // The manager comes from getInstance(), so the share created here is the one that
        // stopLiveLocation() calls elsewhere in the test act on.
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
        // The expiry is an absolute wall-clock time, for example now plus 1,800,000 ms for 30
        // minutes. The starting position 51.5, -0.12 with accuracy 8 is what followers see before
        // any service report.
        manager.createLiveLocation(System.currentTimeMillis() + duration, sharePath, new LocationData(51.5, -0.12, 8));
        // Returns only once onLiveLocationStarted has delivered the URL, which happens after the
        // backend has stored the share.
        waitFor(() -> startedUrl != null);
        return manager;
    }

    /** The service that the share started, run from the intent it was started with. */
    private LiveLocationService startedService() {
        // getNextStartedService consumes the intent it returns and gives null when none is queued,
        // which the stopped-early test relies on.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LiveLocationService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers the captured intent with no flags and start id 1, as the
        // system would for a first start.
        ServiceController<LiveLocationService> service = Robolectric.buildService(LiveLocationService.class, started).create().startCommand(0, 1);
        // The service's destroy is queued with the other teardowns, so it ends before the test's
        // Application goes.
        this.started.add(service::destroy);
        return service.get();
    }

    /** A fix, then a minute: the feed runs at the interval set in Settings (60 s by default). */
    private void fix(double lat, double lng) {
        // Time and elapsed-realtime stamps are set from the current clocks so the location carries
        // up-to-date timestamps.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the location to listeners registered on the shadow
        // LocationManager. The 60 s of looper time then lets the service's timer run once, so each
        // fix() call yields one report.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    @Test
    public void shareReportsEachFixWithItsPathUntilStopped() throws Exception {
        // A 30-minute share with the path switched on.
        LiveLocationManager manager = share(30 * 60_000L, true);
        String hash = manager.getHash();
        assertEquals("https://mylocationapp/live?hash=" + hash, startedUrl);
        // Read straight after creation, before the service has run, so it still holds the starting
        // position.
        LocationData held = CloudFunctionsApiHelper.getLocationSync(hash);
        assertEquals(200, held.resultCode);
        assertEquals(51.5, held.lat, 0);

        LiveLocationService service = startedService();
        // The service's foreground notification carries the share URL as its text.
        assertEquals(startedUrl, shadowOf(service).getLastForegroundNotification().extras.getString("android.text"));
        fix(51.51, -0.13);
        fix(51.52, -0.14);
        // Waiting for the second location's latitude means both reports have reached the backend.
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).lat == 51.52);
        held = CloudFunctionsApiHelper.getLocationSync(hash);
        assertEquals(5, held.accuracy);
        // The path holds the two service reports in order. The starting point 51.5, -0.12 is not
        // in it.
        assertEquals(Arrays.asList(new LatLng(51.51, -0.13), new LatLng(51.52, -0.14)), held.path);

        manager.stopLiveLocation();
        // Once stopped, the backend answers this hash with result code 410.
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        assertEquals(LiveLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(manager.isExpired());
    }

    @Test
    public void withoutSharePathOnlyThePositionIsReported() throws Exception {
        // A 60-minute share with the path switched off.
        LiveLocationManager manager = share(60 * 60_000L, false);
        startedService();
        fix(40.7, -74.0);
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(manager.getHash()).lat == 40.7);
        // The path is still present, as an empty list rather than null.
        assertTrue(CloudFunctionsApiHelper.getLocationSync(manager.getHash()).path.isEmpty());
    }

    @Test
    public void anExpiredShareEndsItself() throws Exception {
        // A share that expires 2,000 ms from now.
        LiveLocationManager manager = share(2_000L, true);
        String hash = manager.getHash();
        startedService();
        // The time limit is on the wall clock, which the looper's clock does not move.
        Thread.sleep(2_100L);
        // After the real 2.1 s sleep has passed the deadline, 3 s of looper time lets the
        // service's timer run and notice it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        assertEquals(LiveLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(manager.isExpired());
    }

    @Test
    public void aShareStoppedBeforeTheBackendAnsweredStaysStopped() throws Exception {
        // Guards: a creation's answer still queued on the main looper at the stop neither stores the share nor starts the service.
        LiveLocationManager manager = LiveLocationManager.getInstance();
        // The trampoline scheduler runs io work inline on the calling thread, so the backend call
        // inside createLiveLocation finishes before stopLiveLocation is reached.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            manager.createLiveLocation(System.currentTimeMillis() + 30 * 60_000L, true, new LocationData(51.5, -0.12, 8));
            manager.stopLiveLocation();
        } finally {
            // Inside finally, so the default io scheduler is restored even if creating or stopping
            // throws, and later tests are not affected.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // Draining the looper now delivers the creation answer that was queued before the stop.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LocalDataHelper.getLiveLocationData());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(manager.isExpired());
    }

    /**
     * Follows a share by hash in three ways: the coroutine poller, an unknown hash, and the older
     * Rx poller through to expiry.
     */
    @Test
    public void followingAHashGivesItsLocationOrAnError() throws Exception {
        String hash = share(30 * 60_000L, true).getHash();
        // runBlocking on the unconfined dispatcher lets Java call the suspending FlowKt.first with
        // a lambda that takes the continuation. It blocks until the poll flow emits its first
        // item.
        Object first = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, cont) -> FlowKt.first(new LocationPoller(new HashHolder(hash)).poll(), cont));
        NewLocation location = (NewLocation) first;
        assertEquals(new LatLng(51.5, -0.12), location.getLatLng());
        // Accuracy 8 is the one passed when share() created the share.
        assertEquals(8, location.getAccuracy());
        assertTrue(location.getUpdateTime() > 0);

        Object unknown = BuildersKt.runBlocking(Dispatchers.getUnconfined(),
                (scope, cont) -> FlowKt.first(new LocationPoller(new HashHolder("nope")).poll(), cont));
        // An unknown hash gives the single ErrorResult instance, so identity is compared.
        assertSame(ErrorResult.INSTANCE, unknown);

        // The older Rx poller: the position, then expiry once the share has been stopped.
        List<Object> seen = new ArrayList<>();
        // Events are added to seen in arrival order: a location as its LatLng, then the strings
        // "expired" or "error".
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
        // One entry means the first poll has reported the starting position.
        waitFor(() -> seen.size() == 1);
        LiveLocationManager.getInstance().stopLiveLocation();
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        // Twenty seconds of looper time lets the poller run its next round against the stopped
        // share.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList(new LatLng(51.5, -0.12), "expired"), seen);
        // Stops the poller, so it does not go on polling after the test.
        polling.clear();
    }

    // ---- from the main screen (jobs 1-3) and the live-location screen (job 4)

    private ActivityController<MapsMainActivity> screen;

    /**
     * Runs everything queued on the main looper that is due at the current looper time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen as the splash starts it. */
    private MapsMainActivity openMain(Intent intent) {
        // Kept in a field so a test can pause and resume the screen later.
        screen = Robolectric.buildActivity(MapsMainActivity.class, intent).setup();
        // The lambda captures this local rather than the field, so a later openMain call cannot
        // redirect this teardown to another controller.
        ActivityController<MapsMainActivity> opened = screen;
        started.add(() -> opened.pause().stop().destroy());
        idle();
        return screen.get();
    }

    /** Taps the main screen's share-live-location item; the dialog it shows. */
    private static Dialog tapShare(MapsMainActivity main) {
        // If the tap shows no dialog, this returns whatever dialog was latest before it; the
        // power-save check uses that.
        main.findViewById(R.id.live_location).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Starts from the start dialog with the limit picked; the "started" dialog that follows. */
    private Dialog start(Dialog dialog, int limit, boolean sharePath) throws Exception {
        // limit is the view id of one of the dialog's time-limit options, such as R.id.limit_30.
        dialog.findViewById(limit).performClick();
        ((CheckBox) dialog.findViewById(R.id.share_path)).setChecked(sharePath);
        dialog.findViewById(R.id.start_share).performClick();
        // The wait ends once the latest dialog has a url view, which the start dialog does not
        // have.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.url) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The geocoders made again on this test's Geocoder (they outlive a test), answering {@code line}. */
    private void address(String line) throws Exception {
        // A single address with only its first line set; that line is what the screens are
        // expected to show.
        Address found = new Address(Locale.US);
        found.setAddressLine(0, line);
        // Set before the geocoders are touched, so teardown clears them even if the reflection
        // below fails.
        geocoded = true;
        forgetGeocoders();
        // Both singletons are rebuilt on this test's Application before their geocoders are
        // reached.
        GeoCoderManager.Companion.init(app);
        GeoCoderHelper.init(app);
        for (Object owner : new Object[]{GeoCoderManager.getInstance(), GeoCoderHelper.getInstance()}) {
            // Each owner keeps its InternalGeoCoder in a private field named internalGeoCoder,
            // read here by reflection.
            Field internal = owner.getClass().getDeclaredField("internalGeoCoder");
            internal.setAccessible(true);
            // After setFromLocation, every reverse lookup on that Geocoder answers with the one
            // address built above.
            shadowOf(((InternalGeoCoder) internal.get(owner)).getGeoCoder()).setFromLocation(Collections.singletonList(found));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> overlays(GoogleMap map, String kind) throws Exception {
        // kind names one of GoogleMap's own list fields, such as "markers" or "polylines". The
        // unchecked cast leaves the element type to the caller.
        Field field = GoogleMap.class.getDeclaredField(kind);
        field.setAccessible(true);
        return (List<T>) field.get(map);
    }

    @Test
    public void mainScreenSharesAfterThePermissionOffersTheLinkAndIsBlockedByPowerSave() throws Exception {
        // With location denied, tapping share asks for the permission instead of offering a share.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MapsMainActivity main = openMain(new Intent(app, MapsMainActivity.class));
        tapShare(main);
        // 163 is the request code that the screen uses for this permission.
        assertEquals(163, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The screen is paused and resumed with the permission now granted, and then gets the
        // location 48.85, 2.29.
        screen.pause().resume();
        fix(48.85, 2.29);
        // Delivers the grant result as the system would; the start dialog follows.
        main.onRequestPermissionsResult(163, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // 6 h is for pro users: the upgrade dialog, and no share
        com.brivono.test.utils.BillingWrapper.setRemoveAds(false);
        // With setRemoveAds(false), picking the 6 h limit shows the pro title, and starting then
        // opens the upgrade dialog.
        dialog.findViewById(R.id.limit_hours_6).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pro_version_title).getVisibility());
        dialog.findViewById(R.id.start_share).performClick();
        idle();
        assertEquals(app.getString(R.string.upgrade_sub_text), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // Because of the upgrade dialog, no share exists at this point.
        assertTrue(LiveLocationManager.getInstance().isExpired());

        // Taken before the share starts, so the expiry must be close to now plus 3,600,000 ms for
        // 60 minutes, within 10 s.
        long now = System.currentTimeMillis();
        TextView url = start(tapShare(main), R.id.limit_60, true).findViewById(R.id.url);
        LiveLocationManager manager = LiveLocationManager.getInstance();
        assertEquals("https://mylocationapp/live?hash=" + manager.getHash(), url.getText().toString());
        assertEquals(now + 60 * 60_000L, manager.getExpiredTime(), 10_000);
        // The stored position is the simulated location the screen received earlier.
        assertEquals(48.85, CloudFunctionsApiHelper.getLocationSync(manager.getHash()).lat, 0);
        startedService();

        Dialog started = ShadowDialog.getLatestDialog();
        started.findViewById(R.id.copy_url).performClick();
        assertEquals(url.getText().toString(), app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        started.findViewById(R.id.share_url).performClick();
        // The share button starts a chooser. The chooser's EXTRA_INTENT carries text that ends in
        // a space and the URL.
        Intent shared = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + url.getText()));

        // Power save is set on the PowerManager of the activity's own base context, the one the
        // screen can query.
        shadowOf(main.getBaseContext().getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        Dialog before = ShadowDialog.getLatestDialog();
        tapShare(main);
        // The same latest dialog shows that no new dialog opened; a toast appears instead.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.power_save_enabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingFromTheMainScreenReportsFixesWithThePathUntilTheDialogStopsIt() throws Exception {
        MapsMainActivity main = openMain(new Intent(app, MapsMainActivity.class));
        // Gives the main screen a position before the share starts.
        fix(48.85, 2.29);
        Dialog started = start(tapShare(main), R.id.limit_30, true);
        String hash = LiveLocationManager.getInstance().getHash();
        startedService();
        fix(48.86, 2.30);
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).lat == 48.86);
        // The path holds only the service report 48.86, 2.30, not the starting position.
        assertEquals(Collections.singletonList(new LatLng(48.86, 2.30)), CloudFunctionsApiHelper.getLocationSync(hash).path);

        started.findViewById(R.id.stop_live).performClick();
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        assertEquals(LiveLocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Stopping from the started dialog also dismisses that dialog.
        assertFalse(started.isShowing());
    }

    @Test
    public void aLinkWithAHashOpensTheMainScreenFollowingItOnItsCardUntilItExpires() throws Exception {
        String hash = share(30 * 60_000L, true).getHash();
        address("Parliament Square, London");
        // the link the share hands out, opened from outside the app
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(startedUrl));
        // The activity that handles a VIEW intent for the share URL is looked up, and the link is
        // then sent to it explicitly.
        String launcher = app.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        MapsActivity splash = open(MapsActivity.class, link.setClassName(app, launcher));
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the first started activity, since
        // getNextStartedActivity consumes it.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MapsMainActivity main = openMain(next[0]);

        View card = main.findViewById(R.id.live_location_view);
        TextView coordinates = card.findViewById(R.id.coordinates);
        TextView address = card.findViewById(R.id.address);
        // The card shows both coordinates with six decimals.
        waitFor(() -> "51.500000 -0.120000".equals(coordinates.getText().toString()));
        assertEquals(View.VISIBLE, card.getVisibility());
        // The update time follows the pattern two digits, colon, two digits, colon, two digits.
        assertTrue(((TextView) card.findViewById(R.id.time)).getText().toString().matches("Updated: \\d\\d:\\d\\d:\\d\\d"));
        waitFor(() -> "Parliament Square, London".equals(address.getText().toString()));

        // the share ends: the next poll, 20 s on, shows it and polling stops
        LiveLocationManager.getInstance().stopLiveLocation();
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The "No location data available" text shows that the poll after the stop has run.
        waitFor(() -> "No location data available".equals(coordinates.getText().toString()));
        // Once the share has ended, the screen's intent no longer carries hash_extra.
        assertNull(main.getIntent().getStringExtra("hash_extra"));
    }

    @Test
    public void theLiveLocationScreenShowsPositionPathAndAddressThenExpiryOrError() throws Exception {
        LiveLocationManager manager = share(30 * 60_000L, true);
        String hash = manager.getHash();
        startedService();
        // A service report at 51.51, -0.13 with accuracy 5, which the screen should show instead
        // of the starting position.
        fix(51.51, -0.13);
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).lat == 51.51);
        address("Whitehall, London");
        Intent intent = new Intent(app, LiveLocationMapsActivity.class).putExtra("hash_extra", hash);
        LiveLocationMapsActivity screen = open(LiveLocationMapsActivity.class, intent);
        waitFor(() -> "51.51".equals(screen.lat.getText().toString()));
        assertEquals("-0.13", screen.lng.getText().toString());
        assertEquals("5", screen.accuracy.getText().toString());
        waitFor(() -> "Whitehall, London".equals(screen.addressText.getText().toString()));
        // The first marker sits at the reported position and the first polyline holds just that
        // one point.
        assertEquals(new LatLng(51.51, -0.13), ((Marker) overlays(screen.googleMap, "markers").get(0)).getPosition());
        assertEquals(Collections.singletonList(new LatLng(51.51, -0.13)),
                ((Polyline) overlays(screen.googleMap, "polylines").get(0)).getPoints());

        manager.stopLiveLocation();
        waitFor(() -> CloudFunctionsApiHelper.getLocationSync(hash).resultCode == 410);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(() -> screen.expiredText.getVisibility() == View.VISIBLE);
        // Expiry shows the expired text and a toast.
        assertEquals(app.getString(R.string.live_location_expired), ShadowToast.getTextOfLatestToast());

        // no backend to reach
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CloudFunctionsApiHelper.BASE_URL_KEY, "http://127.0.0.1:1/").commit();
        // Nothing listens on port 1 of the loopback address, so the request fails and the error
        // toast follows.
        open(LiveLocationMapsActivity.class, intent.putExtra("hash_extra", "h"));
        waitFor(() -> app.getString(R.string.error_live).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPositionThatCameBeforeTheMapIsDrawnByTheNextPoll() throws Exception {
        address("Whitehall, London");
        // Created only, not started or resumed, so googleMap is still null when the first location
        // arrives.
        ActivityController<LiveLocationMapsActivity> controller =
                Robolectric.buildActivity(LiveLocationMapsActivity.class, new Intent(app, LiveLocationMapsActivity.class)).create();
        // Only destroy is queued, matching the create-only lifecycle.
        started.add(controller::destroy);
        LiveLocationMapsActivity screen = controller.get();
        assertNull(screen.googleMap);
        LatLng here = new LatLng(51.51, -0.13);
        // This first call lands while there is no map yet. Draining the looper then gives the map,
        // and the second call with the same position places the marker.
        screen.onNewLocation(here, 5, null);
        shadowOf(Looper.getMainLooper()).idle();
        screen.onNewLocation(here, 5, null);
        assertEquals(here, ((Marker) overlays(screen.googleMap, "markers").get(0)).getPosition());
    }
}
