// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth), which Maven Central does not serve. The result type of
// a sign-in Task; the callers read nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
