/*
 * Holds no state and checks no action: each broadcast it gets stops the service and then cancels
 * the notification.
 */
package com.brivono.test.location

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The save-location notification's Stop: stops SaveLocationService and takes its notification away. */
class SaveLocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.stopService(Intent(context, SaveLocationService::class.java))
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id must be the one the service posts its notification with.
        nm.cancel(SaveLocationService.NOTIFICATION_ID)
    }
}
