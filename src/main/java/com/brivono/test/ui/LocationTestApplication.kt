/*
 * Runs once per process, before any activity, keeping the instance in a static property and then
 * initialising the app's singletons one after another on the main thread.
 */
package com.brivono.test.ui

import android.app.Application
import com.brivono.test.db.roomdb.AppDatabase
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.location.tracks.LocationTracksManager
import com.brivono.test.places.PlaceManager
import com.brivono.test.live.LiveLocationManager
import com.brivono.test.networking.VolleyHelper
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.GeoCoderHelper
import com.brivono.test.utils.GeoCoderManager
import com.brivono.test.utils.ToastWrapper
import com.brivono.test.utils.ScreenshotHelper
import com.brivono.test.utils.AppUsageMonitor
import com.brivono.test.utils.BillingWrapper
import com.brivono.test.utils.UsageTracker
import com.example.sharedlogic.models.MarkerCreator
import com.example.sharedlogic.util.GsonHolder
import com.example.sharedlogic.util.OkHttpHelper
import com.example.sharedlogic.util.PrefsHelper
import com.example.sharedlogic.util.SettingsWrapper

/**
 * The phone app's Application: keeps itself as [app] for the code that has no Context at hand, and starts the
 * singletons that need an init before their first use.
 */
class LocationTestApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the first init, so any of them that reaches LocationTestApplication.app
        // finds it set.
        app = this
        GsonHolder.init()
        PrefsHelper.init(this)
        SettingsWrapper.init(this)
        OkHttpHelper.init()
        MarkerCreator.initBitmaps()
        AnalyticsWrapper.init(this)
        ToastWrapper.init(this)
        ScreenshotHelper.init()
        GeoCoderHelper.init(this)
        GeoCoderManager.init(this)
        // AppDatabase is set up before LocationTrackRepository and PlaceManager, which follow it.
        AppDatabase.init(this)
        LocationTrackRepository.init(this)
        PlaceManager.init(this)
        LocationTracksManager.init()
        AppUsageMonitor.init()
        UsageTracker.init()
        // getInstance is called only after UsageTracker.init above; onAppStart then reports this
        // start.
        UsageTracker.getInstance().onAppStart()
        BillingWrapper.setPromoAlarm(this)
        LiveLocationManager.init(this)
        VolleyHelper.init(this)
        ScreenshotHelper.init()
    }

    companion object {
        /**
         * JvmStatic lets Java call LocationTestApplication.getApp() directly; reading app before
         * onCreate throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var app: LocationTestApplication
            /**
             * Only this class assigns it.
             */
            private set
    }
}
