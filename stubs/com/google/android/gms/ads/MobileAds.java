// Stands in for the Google Mobile Ads SDK's MobileAds (play-services-ads, not served here): there is
// nothing to set up, as every ad load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    public static void initialize(Context context) {
    }
}
