// Stands in for the Google Mobile Ads SDK's ResponseInfo (play-services-ads, not served here): the
// ad server's response, of which there is none here (LoadAdError carries null).
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }
}
