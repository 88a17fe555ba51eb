// Stands in for Google's User Messaging Platform ConsentForm (user-messaging-platform, not served
// here): only its dismissal listener is used, called by the UserMessagingPlatform stand-in.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
