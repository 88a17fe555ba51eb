// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth), which Maven Central does not serve. Holds the
// provider id and the tokens that FirebaseAuth.signInWithCredential signs in with.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String idToken;
    final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
