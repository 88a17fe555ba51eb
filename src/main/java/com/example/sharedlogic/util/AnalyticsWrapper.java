package com.example.sharedlogic.util;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics through the Tracker the caller made. init() must run before getAnalyticsWrapper(),
 * which otherwise returns null.
 */
public class AnalyticsWrapper {
    private Tracker tracker;

    private static AnalyticsWrapper analyticsWrapper;

    private AnalyticsWrapper(Tracker tracker) {
        this.tracker = tracker;
    }

    public static AnalyticsWrapper getAnalyticsWrapper() {
        return analyticsWrapper;
    }

    public static void init(Tracker tracker, Context context) {
        analyticsWrapper = new AnalyticsWrapper(tracker);
    }

    /**
     * Sends a screen view under the given screen name.
     */
    public void sendView(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
