/*
 * Loads two ad unit IDs from Firebase Remote Config and caches them in the default shared
 * preferences, where the getters and has-checks read them. init starts an asynchronous
 * fetchAndActivate and passes the activity to addOnCompleteListener, which scopes the listener to
 * that activity. Only a successful fetch writes, and only non-empty values, so earlier cached IDs
 * survive empty remote keys and failed fetches. Before the first write, the getters return an
 * empty string and the has-checks return false.
 */
package com.brivono.test.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AdUnitConfig {
    companion object {
        private const val KEY_FULL = "my_location_interstitial"
        private const val KEY_BANNER = "my_location_banner"

        fun init(activity: Activity) {
            val context = activity.applicationContext
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val config = FirebaseRemoteConfig.getInstance()

            config.fetchAndActivate()
                .addOnCompleteListener(activity) { task -> onFetchComplete(config, prefs, task) }
        }

        private fun onFetchComplete(
            config: FirebaseRemoteConfig,
            prefs: SharedPreferences,
            task: Task<*>
        ) {
            // A failed fetch writes nothing, and any exception from reading or storing the values
            // is swallowed, so the cached IDs keep their previous values.
            if (task.isSuccessful) {
                try {
                    val full = config.getString(KEY_FULL)
                    val banner = config.getString(KEY_BANNER)
                    // Remote Config returns an empty string for a key it does not have, so this
                    // check stops a missing key from erasing a cached ID.
                    if (full.isNotEmpty()) {
                        prefs.edit().putString("ad_unit_full_", full).apply()
                    }
                    if (banner.isNotEmpty()) {
                        prefs.edit().putString("ad_unit_banner_", banner).apply()
                    }
                } catch (_: Exception) {
                }
            }
        }

        fun getBannerUnit(activity: Activity): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            // The "" default covers a missing key, so !! does not throw in that case.
            return prefs.getString("ad_unit_banner_", "")!!
        }

        fun getFullUnit(activity: Activity): String {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            return prefs.getString("ad_unit_full_", "")!!
        }

        fun hasFullUnit(applicationContext: Context): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            // Since onFetchComplete never stores empty values, this returns true only after one
            // non-empty ID has been saved.
            return prefs.contains("ad_unit_full_")
        }

        fun hasBannerAdUnit(applicationContext: Context): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            return prefs.contains("ad_unit_banner_")
        }
    }
}
