/*
 * Lists what an activity must provide: progress display, location access, fragment switching, a
 * rate-us prompt, and starting the places and full-screen map screens.
 */
package com.brivono.test.ui;

import android.location.Location;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

public interface ActivityInterface {
    void showProgress();
    void hideProgress();
    void getLocation();
    Location getLastKnownLocation();
    void startPlacesActivity();
    void showFragment(Fragment f);
    void showRateUs(boolean show);
    void startFullScreenActivity(LatLng latLng, float zoom);
}
