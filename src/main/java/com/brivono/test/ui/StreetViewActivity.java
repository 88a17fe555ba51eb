/*
 * Shows a Street View panorama for a position taken from the intent, and returns the panorama's
 * final position to the caller when the user goes back. The panorama arrives asynchronously; on
 * first creation it is moved to the given position, and one second later the activity closes with
 * a toast and an analytics event if the panorama has no location. An optional banner ad, skipped
 * for pro users, is paused, resumed and destroyed along with the activity.
 */
package com.brivono.test.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brivono.test.utils.AnalyticsWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.brivono.test.R;
import com.brivono.test.utils.BillingWrapper;

public class StreetViewActivity extends Activity {

    /**
     * Same key for the incoming position extra and the result extra set in onBackPressed, so
     * callers read the result with the key they launched with.
     */
    private static final String EXTRA_POS = "MarkerPosition";
    private LatLng       position;
    private StreetViewPanorama panorama;
    private AdView            mAdView;
    private LinearLayout      banner;
    private AnalyticsWrapper analyticsWrapper;

    public static Intent getStartingIntent(final LatLng pos, final Context context) {

        Intent i = new Intent(context, StreetViewActivity.class);
        i.putExtra(EXTRA_POS, pos);
        return i;
    }

    /**
     * Unlike the directions screen, the ad is created in any orientation. The listener hides the
     * banner when loading fails and shows it once an ad loads.
     */
    private void initBanner() {
        banner = (LinearLayout) findViewById(R.id.banner);
        if(BillingWrapper.isProVersion()) {
            banner = null;
        }
        if(null != banner) {
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            banner.addView(mAdView);

            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("974618D0E067EBD8C679E01895E51E1A")
                    .addTestDevice("D1728603E0BCC4A81EF5531F1B307641")
                    .addTestDevice("6AA57AF59DF562A2331F897CA051AEE4")
                    .addTestDevice("D07BB0FEBFECC614049560702421878E")
                    .build();

            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(final int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    banner.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    banner.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        if (panorama != null && panorama.getLocation() != null && panorama.getLocation().position != null) {
            Intent i = new Intent();
            i.putExtra(EXTRA_POS, panorama.getLocation().position);
            setResult(Activity.RESULT_OK, i);
        }
        finish();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        initBanner();

        // Read before the panorama callback, which passes this position to setPosition.
        position = getIntent().getParcelableExtra(EXTRA_POS);

        StreetViewPanoramaFragment streetViewPanoramaFragment =
                (StreetViewPanoramaFragment) getFragmentManager()
                        .findFragmentById(R.id.streetviewpanorama);
        streetViewPanoramaFragment.getStreetViewPanoramaAsync(new OnStreetViewPanoramaReadyCallback() {
            @Override
            public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {

                panorama = streetViewPanorama;

                // After recreation setPosition is skipped, so the requested position is applied
                // only on first creation.
                if(savedInstanceState == null) {
                    try {
                        panorama.setPosition(position);
                    } catch (Exception e) {
                        // If setPosition throws, the user sees the same message as when no
                        // panorama is found, the screen closes and an analytics event is sent.
                        Toast.makeText(getApplicationContext(), R.string.unable_to_show_streetview, Toast.LENGTH_LONG).show();
                        finish();
                        analyticsWrapper.sendEvent("ui", "unable_to_display_streetview");
                    }
                }

                // no panorama found for the position after a short wait
                new Handler().postDelayed(() -> {
                    // The one-second check also runs after recreation, because it sits outside the
                    // savedInstanceState test.
                    if (panorama.getLocation() == null) {
                        Toast.makeText(getApplicationContext(), R.string.unable_to_show_streetview, Toast.LENGTH_LONG).show();
                        finish();
                        analyticsWrapper.sendEvent("ui", "unable_to_display_streetview");
                    }
                }, 1000);
            }
        });
        // The field is assigned here, after the panorama request, and the failure paths in the
        // callback use it to send their event.
        analyticsWrapper = AnalyticsWrapper.getAnalyticsWrapper();
        analyticsWrapper.sendView("StreetViewActivityFullScreen");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != mAdView) {
            mAdView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null != mAdView) {
            mAdView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(null != mAdView) {
            mAdView.resume();
        }
    }
}
