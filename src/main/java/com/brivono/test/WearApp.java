package com.brivono.test;

import android.app.Application;

import com.example.sharedlogic.util.PlacesManager;
import com.example.sharedlogic.util.PrefsHelper;

public class WearApp extends Application {

    @Override
    public void onCreate() {
        // Shared helpers are initialised before any activity reads places or preferences.
        super.onCreate();

        PrefsHelper.init(getApplicationContext());
        PlacesManager.init();
    }
}
