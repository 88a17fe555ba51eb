package com.brivono.test.newui;

import com.brivono.test.models.LocationObject;

/**
 * Operations the maps screen offers to the classes that drive it.
 */
public interface MapsActivityContract {

    void toggleFullScreen();

    void startStreetView(LocationObject locationObject);

    void registerForLocationCallbacks();

    void trackLocation();

    void locationTrackingStopped();

    void shareLiveLocation();
}
