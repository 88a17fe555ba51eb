/*
 * Builds a share link for a live-location hash: a dynamic-link URL carrying the live page with the
 * hash, plus app, minimum-version and campaign parameters.
 */
package com.brivono.test.utils;

import android.net.Uri;

public class DeepLinkGenerator {

    private static final String DYNAMIC_LINK_AUTHORITY = "links.example";

    public static String generateDeepLinkForLive( String hash ) {
        Uri link = new Uri.Builder()
                .scheme("https")
                .authority(DYNAMIC_LINK_AUTHORITY)
                .path("/")
                .appendQueryParameter("link", "https://share.example/live/?hash=" + hash)
                .appendQueryParameter("apn", "com.brivono.test")
                .appendQueryParameter("amv", "596")
                .appendQueryParameter("utm_source", "live_location")
                .appendQueryParameter("utm_medium", "live_location")
                .build();

        return link.toString();
    }


}
