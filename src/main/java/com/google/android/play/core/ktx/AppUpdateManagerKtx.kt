/*
 * Turns install-state callbacks from an AppUpdateManager into a Flow. Collecting registers one
 * listener, which maps each callback to Downloaded or InProgress and sends it into the channel.
 * Ending the collection unregisters the listener.
 */
package com.google.android.play.core.ktx

import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits state updates for a globally registered listener.
 */
fun AppUpdateManager.requestUpdateFlow(): Flow<AppUpdateResult> = callbackFlow {
    val globalUpdateListener = InstallStateUpdatedListener { installState ->
        if (installState.c() == InstallStatus.DOWNLOADED) {
            // trySendBlocking waits for buffer space, so Downloaded is always delivered.
            trySendBlocking(AppUpdateResult.Downloaded)
        } else {
            trySendBlocking(AppUpdateResult.InProgress(installState))
        }
    }
    registerListener(globalUpdateListener)
    // callbackFlow needs the block to suspend here until the collector cancels or the channel
    // closes, and the listener stays registered for exactly that span.
    awaitClose { unregisterListener(globalUpdateListener) }
}
