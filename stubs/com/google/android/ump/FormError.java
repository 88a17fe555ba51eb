// Stands in for Google's User Messaging Platform FormError (user-messaging-platform, not served
// here): a consent form or update error; the stand-ins never fail, so none is ever made.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
