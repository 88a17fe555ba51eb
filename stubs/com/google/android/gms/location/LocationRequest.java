// Stand-in for com.google.android.gms.location.LocationRequest (play-services-location, whose fused provider runs in the
// Google Play services app that this machine lacks). Holds the quality of service asked for; FusedLocationProviderClient
// turns it into LocationManager requests.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_LOW_POWER = 104;

    private int priority = 102; // balanced power/accuracy, the real default
    private long interval = 3_600_000L;
    private long fastestInterval = 600_000L;
    private boolean fastestSet;
    private float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /** Like the real one, an interval set later also lowers a fastest interval that was never set explicitly. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        if (!fastestSet) fastestInterval = millis / 6;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        fastestSet = true;
        return this;
    }

    public long getFastestInterval() {
        return Math.min(fastestInterval, interval);
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
