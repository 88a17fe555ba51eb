/*
 * Custom RelativeLayout that inflates native_ad_container into itself and fills it from a loaded
 * NativeAd. displayAd returns at once unless the callback's ad is the same object as the NativeAd.
 * Otherwise it sets the call-to-action and title, loads the cover image and adds the ad-choices
 * overlay to icon_container. It then registers the whole view for clicks.
 */
package com.brivono.test.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.brivono.test.R;

public class NativeAdView extends RelativeLayout {

    RelativeLayout nativeAdContainer;
    AdChoicesView adChoicesView;

    public NativeAdView(Context context) {
        super(context);
        init(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor ends here, so the layout is added with this view as parent however the
     * view is created.
     */
    private void init(Context context) {
        inflate(context, R.layout.native_ad_container, this);
    }

    public void displayAd(Ad ad, NativeAd nativeAd) {
        // Identity check, not equals: only the exact NativeAd instance the caller passes is
        // displayed.
        if (ad != nativeAd) {
            return;
        }
        try {
            nativeAdContainer = this;
            nativeAdContainer.setVisibility(VISIBLE);

            ImageView nativeAdIcon = (ImageView) findViewById(R.id.native_ad_icon);
            // The icon view stays hidden; the layout keeps it but this method never shows an icon.
            nativeAdIcon.setVisibility(INVISIBLE);

            TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
            ImageView nativeAdImage = (ImageView) findViewById(R.id.native_ad_cover);
            TextView adCallToAction = (TextView) findViewById(R.id.native_ad_call_to_action);

            // Setting the Text
            adCallToAction.setText(nativeAd.getAdCallToAction());
            nativeAdTitle.setText(nativeAd.getAdTitle());

            nativeAd.getAdIcon();

            // Download and setting the cover image.
            NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
            // The library helper loads the cover image and puts it into nativeAdImage.
            NativeAd.downloadAndDisplayImage(adCoverImage, nativeAdImage);

            // Setting up Ad choices overlay
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
                ViewGroup iconContainer = (ViewGroup) findViewById(R.id.icon_container);
                // Index 0 places the overlay before the other children of icon_container.
                iconContainer.addView(adChoicesView, 0);
            }
            // Registering the view for user interaction
            nativeAd.registerViewForInteraction(nativeAdContainer);
        } catch (Exception e) {

        }
    }
}
