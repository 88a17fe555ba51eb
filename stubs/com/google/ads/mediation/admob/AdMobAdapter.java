// Stands in for the Google Mobile Ads SDK's AdMobAdapter (play-services-ads, not served here): the
// AdMob network's key for the extras bundle of an AdRequest (e.g. npa, collapsible).
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdMobAdapter implements MediationExtrasReceiver {
}
