package com.brivono.test.util

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory

/**
 * Google Play's in-app review: asks Play for a review flow and shows it over the given screen. Play decides whether
 * the card really appears; a failure (no Play Store) is ignored.
 */
class RateManager {
    fun loadAndLaunchReview(activity: Activity) {
        try {
            val manager = ReviewManagerFactory.create(activity)
            manager.requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful && !activity.isFinishing) {
                    manager.launchReviewFlow(activity, request.result)
                }
            }
        } catch (ignored: Exception) {
        }
    }
}
