package com.brivono.test.location

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The service that records the running track; while it runs, route tracking counts as running.
 */
class LTrackerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
