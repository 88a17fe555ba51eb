/*
 * Singleton over FirebaseAnalytics: init builds the instance from a Context, and
 * getAnalyticsWrapper returns it, or null before init. Each sendEvent overload logs an event named
 * by the category, with a bundle whose keys depend on the overload, and every call is skipped if
 * the Firebase instance is null.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsWrapper {
    private FirebaseAnalytics mFirebaseAnalytics;

    private static AnalyticsWrapper analyticsWrapper;

    private AnalyticsWrapper(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static AnalyticsWrapper getAnalyticsWrapper() {
        return analyticsWrapper;
    }

    public static void init(Context context) {
        // Calling init again replaces the instance; callers already holding the old one keep it.
        analyticsWrapper = new AnalyticsWrapper(context);
    }

    public void sendView(String screenName) {
    }

    public void sendEvent(String category, String action) {
        if (mFirebaseAnalytics != null) {
            // Only this overload puts the category into the bundle as well; the label overloads
            // carry action and label instead.
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            mFirebaseAnalytics.logEvent(category, bundle);
        }
    }

    public void sendEvent(String category) {
        if (mFirebaseAnalytics != null) {
            // Logs the bare event with the shared empty bundle.
            mFirebaseAnalytics.logEvent(category, Bundle.EMPTY);
        }
    }

    public void sendEvent(String category, String action, String label) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", label);
            mFirebaseAnalytics.logEvent(category, bundle);
        }
    }

    public void sendEvent(String category, String action, String label, long value) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", label);
            // The number goes under the key number as a long, so int counts from AnalyticsHelper
            // widen without loss.
            bundle.putLong("number", value);
            mFirebaseAnalytics.logEvent(category, bundle);
        }
    }

    public void sendFirebaseAnalytic(String event, Bundle bundle) {
        if (mFirebaseAnalytics != null)
            mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void setUserProperty(String key, String value) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserProperty(key, value);
        }
    }
}
