package com.brivono.test.sync

/**
 * Told whether the signed-in user's synced data was deleted.
 */
interface AccountDeleteCallback {
    fun onDeleted(success: Boolean)
}
