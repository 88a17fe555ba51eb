// Stands in for the Google Mobile Ads SDK's MediationExtrasReceiver (play-services-ads, not served
// here): marks an ad network adapter that takes an extras bundle in an AdRequest.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
