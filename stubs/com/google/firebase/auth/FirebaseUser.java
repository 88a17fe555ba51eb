// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth), which Maven Central does not serve. The signed-in
// user's profile: uid, display name, email and photo, as FirebaseAuth derived them from the sign-in credential.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    final String uid;
    final String displayName;
    final String email;
    final String photoUrl;

    FirebaseUser(String uid, String displayName, String email, String photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
