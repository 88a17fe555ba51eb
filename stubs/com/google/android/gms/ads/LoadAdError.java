// Stands in for the Google Mobile Ads SDK's LoadAdError (play-services-ads, not served here): why an
// ad did not load; the stand-ins always report no fill (code 3).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain);
    }
}
