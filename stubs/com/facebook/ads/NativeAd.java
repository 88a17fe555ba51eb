// Stands in for Facebook Audience Network's NativeAd (audience-network-sdk, not served here): a
// native ad that never fills, so it has no title, call to action or images.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private View registeredView;

    public NativeAd(Context context, String placementId) {
    }

    public static class Image {
        private Image() {
        }
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** With no image (an unfilled ad) the view is cleared. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null) imageView.setImageDrawable(null);
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
    }
}
