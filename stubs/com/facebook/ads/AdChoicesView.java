// Stands in for Facebook Audience Network's AdChoicesView (audience-network-sdk, not served here):
// the AdChoices badge of a native ad; empty, as no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdChoicesView extends RelativeLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
