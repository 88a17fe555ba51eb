// Stands in for Google's User Messaging Platform ConsentRequestParameters (user-messaging-platform,
// not served here): the parameters of a consent info update (none are set by the app).
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
