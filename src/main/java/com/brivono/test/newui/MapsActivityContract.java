/*
 * Declares the screen-side actions of a maps view: full screen, Street View at a location,
 * location callbacks, tracking and live sharing.
 */
package com.brivono.test.newui;

import com.example.sharedlogic.models.LocationObject;

public interface MapsActivityContract {

    void toggleFullScreen();

    void startStreetView(LocationObject locationObject);

    void registerForLocationCallbacks();

    void trackLocation();

    void locationTrackingStopped();

    void shareLiveLocation();
}
