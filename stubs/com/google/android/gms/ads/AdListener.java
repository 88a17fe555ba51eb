// Stands in for the Google Mobile Ads SDK's AdListener (play-services-ads, not served here): banner
// events, called by the AdView stand-in (only ever a failed load).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    /** The older form of the failure event, called alongside the one above. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }
}
