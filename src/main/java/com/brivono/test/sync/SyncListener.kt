package com.brivono.test.sync

/**
 * A screen that shows the sync's progress and the sign-in state; CloudSyncManager.resume registers it.
 */
interface SyncListener {
    fun showProgress()
    fun hideProgress()
    fun onSignInStatusChange(isSignedIn: Boolean)
}
