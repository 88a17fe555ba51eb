/*
 * Exposes one shared instance, readable from Java as a static, through which callers report
 * events, screen views, user properties and bundles of analytics data.
 */
package com.brivono.test.utils

import android.os.Bundle

class AnalyticsWrapper private constructor() {

    companion object {
        /**
         * JvmStatic lets Java code read the instance directly instead of through Companion.
         */
        @JvmStatic
        val analyticsWrapper = AnalyticsWrapper()
    }

    fun sendEvent(event: String) {
    }
    fun sendEvent(event: String, category : String) {
    }
    fun sendEvent(event: String, category : String, action : String) {
    }
    fun sendEvent(event: String, category : String, action : String, value : Long) {
    }
    fun sendView(screen: String) {
    }
    fun setUserProperty(name: String, value: String) {
    }
    fun sendFirebaseAnalytic(event: String, bundle: Bundle?) {
    }
}
