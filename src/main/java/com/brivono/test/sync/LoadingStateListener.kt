package com.brivono.test.sync

/**
 * Told by DataSyncManager when a download of the synced data starts and ends.
 */
interface LoadingStateListener {
    fun onLoadingStateChange(isLoading: Boolean)
}
