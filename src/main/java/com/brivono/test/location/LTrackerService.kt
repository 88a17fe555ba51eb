package com.brivono.test.location

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * The service that records the running track; while it runs, route tracking counts as running.
 */
class LTrackerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val EXTRA_TRACK_ID = "track_id"
        const val ACTION_PAUSE = "com.brivono.test.location.action.PAUSE"
        const val ACTION_RESUME = "com.brivono.test.location.action.RESUME"

        /** Starts recording into the track with this id. */
        fun startService(context: Context, trackId: Long) {
            context.startService(Intent(context, LTrackerService::class.java).putExtra(EXTRA_TRACK_ID, trackId))
        }

        fun pauseService(context: Context) {
            context.startService(Intent(context, LTrackerService::class.java).setAction(ACTION_PAUSE))
        }

        fun resumeService(context: Context) {
            context.startService(Intent(context, LTrackerService::class.java).setAction(ACTION_RESUME))
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, LTrackerService::class.java))
        }
    }
}
