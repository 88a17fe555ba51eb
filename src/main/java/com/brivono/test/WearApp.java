/*
 * Sets up the shared helpers once when the app process starts, before any activity runs, so
 * MapsActivity can use PlacesManager.getInstance() and marker icons.
 */
package com.brivono.test;

import android.app.Application;

import com.example.sharedlogic.models.MarkerCreator;
import com.example.sharedlogic.util.GsonHolder;
import com.example.sharedlogic.util.PlacesManager;
import com.example.sharedlogic.util.PrefsHelper;

public class WearApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        GsonHolder.init();
        PrefsHelper.init(getApplicationContext());
        MarkerCreator.initBitmaps();
        PlacesManager.init();
    }
}
