/*
 * Robolectric tests of the Street View screen opened at a fixed position. open() builds the screen
 * from its own starting intent and then advances the main looper by the given time. One test
 * checks the banner and that Back returns the position. The other turns imagery off and checks
 * that the screen closes with a toast somewhere between 900 and 1100 ms. The @After hook turns
 * imagery back on and tears the screen down.
 */
package com.brivono.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.brivono.test.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Street View screen at a position, on the Maps stand-in's panorama. */
@RunWith(RobolectricTestRunner.class)
public class StreetViewTest {

    /**
     * The back test expects this same LatLng in the result.
     */
    private static final LatLng POS = new LatLng(40.7580, -73.9855);
    private ActivityController<StreetViewActivity> screen;

    @After
    public void close() {
        // Reset because the flag is static and would otherwise carry into the next test.
        StreetViewPanorama.setImageryAvailable(true);
        // screen must be set, which every test does through open().
        screen.pause().stop().destroy();
    }

    private StreetViewActivity open(long ms) {
        screen = Robolectric.buildActivity(StreetViewActivity.class,
                StreetViewActivity.getStartingIntent(POS, RuntimeEnvironment.getApplication())).setup();
        // This is looper time, not real time, so delayed work in the screen runs only if its delay
        // fits within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return screen.get();
    }

    @Test
    public void thePanoramaOpensAtThePositionAndBackReturnsIt() {
        StreetViewActivity streetView = open(1500);
        assertFalse(streetView.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        // an unpaid user gets the banner
        assertTrue(((ViewGroup) streetView.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);

        streetView.onBackPressed();
        assertTrue(streetView.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(streetView).getResultCode());
        // LatLng compares by value, so the result must hold exactly POS.
        assertEquals(POS, shadowOf(streetView).getResultIntent().getParcelableExtra("MarkerPosition"));
    }

    @Test
    public void withNoPanoramaWithinASecondTheToastShowsAndTheScreenCloses() {
        StreetViewPanorama.setImageryAvailable(false);
        // 900 ms is not yet enough for the screen to give up, but the extra 200 ms (1100 ms in
        // all) is.
        StreetViewActivity streetView = open(900);
        assertFalse(streetView.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(streetView.isFinishing());
        assertEquals(streetView.getString(R.string.unable_to_show_streetview), ShadowToast.getTextOfLatestToast());
    }
}
