/*
 * Runs ActivityNearby under Robolectric against a local backend whose base URL is written into
 * default shared preferences before each test, so the screen's searches go to it. Each test opens
 * the screen through open with a place type and a fixed position. It then uses waitFor to drain
 * the main looper until the asynchronous result shows, and checks markers, the info window, toasts
 * or the activity's result. The controller kept in screen is torn down in stop after the server.
 * The second test also stops the server itself partway through so that the next search fails.
 */
package com.brivono.test.ui.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivono.test.R;
import com.brivono.test.newui.CloudFunctionsApiHelper;
import com.example.sharedlogic.models.ExplorePlaceItem;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import backend.CloudFunctionsServer;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowToast;

/** Places near a position, from the explore backend (the stand-in server on a free port). */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * Sent to the screen as EXTRA_POS; the first test's place has these same coordinates, which is
     * what puts its marker where the tap below lands.
     */
    private static final LatLng POS = new LatLng(48.8584, 2.2945);
    private final Application app = RuntimeEnvironment.getApplication();
    private CloudFunctionsServer server;
    private ActivityController<ActivityNearby> screen;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server take any free port; baseUrl then reports the real one, so the
        // preference is written from it and not from a fixed address.
        server = CloudFunctionsServer.start(0);
        // commit writes synchronously, so the URL is stored before any test opens the screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CloudFunctionsApiHelper.BASE_URL_KEY, server.baseUrl()).commit();
    }

    @After
    public void stop() {
        server.stop();
        // screen is still null when a test failed before open; otherwise the activity is walked
        // back down its lifecycle in order.
        if (screen != null) screen.pause().stop().destroy();
    }

    /**
     * The activity is run through setup (create, start, resume, visible) and its controller is
     * kept in screen, so a test can resume it later and stop can destroy it.
     */
    private ActivityNearby open(int type) {
        Intent intent = new Intent(app, ActivityNearby.class)
                .putExtra(ActivityNearby.EXTRA_TYPE, type).putExtra(ActivityNearby.EXTRA_POS, POS);
        screen = Robolectric.buildActivity(ActivityNearby.class, intent).setup();
        return screen.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 1000 rounds of idling and 10 ms sleeps, so at least 10 seconds before giving up;
        // the loop ends as soon as the condition holds. The final assert calls the condition once
        // more and fails the test if it still does not hold.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            // Idling runs posted main-thread work, such as results handed to the main thread,
            // which would otherwise never run while the test thread waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Test
    public void thePlacesFoundAreMarkersAndATappedInfoWindowReturnsItsPlace() throws Exception {
        // The one place has type 3, the type the screen is opened with below, so the search finds
        // it.
        server.addPlaces(new StringReader("[{name:'Tour Eiffel', place_id:'eiffel', lat:48.8584, lng:2.2945, rating:4.6,"
                + " address:'Champ de Mars, Paris', type:3}]"));
        ActivityNearby nearby = open(3);
        // data is the activity's loaded result; waiting on it makes sure the search has answered
        // before the map is touched.
        waitFor(() -> nearby.data != null);
        // a tap on the marker (at the middle of the map, where the camera is) opens its info window
        View map = nearby.getFragmentManager().findFragmentById(R.id.map).getView();
        long down = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap; the point is 10 px above the
        // map's centre.
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 10, 0));
        // Idling lets the info window be built on the main thread before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = map.findViewById(R.id.title);
        assertEquals("Tour Eiffel", title.getText().toString());
        assertEquals("Champ de Mars, Paris", ((TextView) map.findViewById(R.id.snippet)).getText().toString());
        // The backend's numeric rating 4.6 shows as the text "4.6".
        assertEquals("4.6", ((TextView) map.findViewById(R.id.rating)).getText().toString());

        ((View) title.getParent()).performClick();
        // The click on the title's parent, the info window's content, finishes the screen with
        // RESULT_OK and the chosen place in EXTRA_PLACE; its place_id must be the one the backend
        // sent.
        assertTrue(nearby.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nearby).getResultCode());
        ExplorePlaceItem place = shadowOf(nearby).getResultIntent().getParcelableExtra(ActivityNearby.EXTRA_PLACE);
        assertEquals("eiffel", place.place_id);
    }

    @Test
    public void noPlacesShowsItsToastAndAFailedSearchOnTheNextResumeShowsTheErrorToast() throws Exception {
        // The only place has type 5 while the screen searches type 3, so the search comes back
        // with nothing.
        server.addPlaces(new StringReader("[{name:'Louvre', place_id:'louvre', lat:48.8606, lng:2.3376, type:5}]"));
        open(3);
        // waitFor compares with the latest toast only, so an earlier toast cannot satisfy this
        // check.
        String none = app.getString(R.string.error_no_places_found);
        waitFor(() -> none.equals(ShadowToast.getTextOfLatestToast()));

        // nothing was loaded, so coming back searches again; the backend is gone now
        server.stop();
        // Pausing and resuming runs the screen's resume step again, which searches anew because
        // nothing was loaded; with the server stopped that request fails and the error toast
        // replaces the empty-result one.
        screen.pause().resume();
        String error = app.getString(R.string.error_loading_places);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void placesFoundBeforeTheMapIsReadyBecomeMarkersOnceItIs() throws Exception {
        server.addPlaces(new StringReader("[{name:'Tour Eiffel', place_id:'eiffel', lat:48.8584, lng:2.2945, type:3}]"));
        // the search answers at once, before the map's async callback has run
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Together with the io handler above, every scheduled task now runs at once on the calling
        // thread, so the network call and its delivery both happen inside setup.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        ActivityNearby nearby;
        try {
            nearby = open(3);
        } finally {
            // Resetting in finally restores the default schedulers even if open throws, so waitFor
            // below and later tests run on real threads again.
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
        // googleMap is set by the map's ready callback; waiting on it shows that callback has run
        // after the results had already arrived.
        waitFor(() -> nearby.googleMap != null);
        // Counts the map's markers through its private markers field; exactly one means the result
        // that arrived first was drawn once the map was ready, and not twice.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        assertEquals(1, ((List<?>) markers.get(nearby.googleMap)).size());
    }
}
