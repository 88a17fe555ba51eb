/*
 * Keeps banner and interstitial ad unit ids in the default shared preferences. setData seeds
 * placeholder ids, and init overwrites them with Firebase Remote Config values once a fetch
 * succeeds. The getters read whatever is stored at that moment, so their result depends on whether
 * init has completed.
 */
package com.brivono.test.utils

import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigManager {

    companion object {
        private const val KEY_FULL = "my_location_interstitial"
        private const val KEY_BANNER = "my_location_banner"

        fun setData(context: Context) {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            // If either key is missing, both are rewritten, so a stored id for the other key is
            // replaced by its placeholder as well.
            if (!hasBannerAdUnit(context) || !hasFullUnit(context)) {
                sp.edit()
                    .putString(
                        "ad_unit_banner_",
                        "YOUR_BANNER_AD_UNIT_ID"
                    ).apply()
                sp.edit()
                    .putString(
                        "ad_unit_full_",
                        "YOUR_INTERSTITIAL_AD_UNIT_ID"
                    ).apply()
            }
        }

        fun hasBannerAdUnit(applicationContext: Context): Boolean {
            val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            return sp.contains("ad_unit_banner_")
        }

        fun hasFullUnit(applicationContext: Context): Boolean {
            val sp = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            return sp.contains("ad_unit_full_")
        }

        fun getBannerUnit(activity: Activity): String {
            val sp = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            // When the key was never stored, this returns an empty string rather than null.
            return sp.getString("ad_unit_banner_", "")!!
        }

        fun getFullUnit(activity: Activity): String {
            val sp = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)
            return sp.getString("ad_unit_full_", "")!!
        }

        fun init(activity: Activity) {
            val sp = PreferenceManager.getDefaultSharedPreferences(activity.applicationContext)

            val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // The listener is scoped to the activity, so it is removed if the activity stops
            // before the fetch completes, and nothing is stored in that case.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    // Any exception while reading or storing is swallowed, leaving the ids that
                    // were already in preferences.
                    try {
                        val idInter = mFirebaseRemoteConfig.getString(KEY_FULL)
                        val idBanner = mFirebaseRemoteConfig.getString(KEY_BANNER)
                        // An empty remote value, as returned for a key not defined remotely,
                        // leaves the stored id unchanged.
                        if (idInter.isNotEmpty()) {
                            sp.edit().putString("ad_unit_full_", idInter).apply()
                        }
                        if (idBanner.isNotEmpty()) {
                            sp.edit().putString("ad_unit_banner_", idBanner).apply()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
