// Stands in for the Google Mobile Ads SDK's FullScreenContentCallback (play-services-ads, not served
// here): events of a shown full-screen ad; never called, as no ad ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
