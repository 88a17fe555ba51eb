// Stand-in for com.google.firebase.auth.ktx (Firebase Auth Kotlin extensions, firebase-auth-ktx), which Maven Central does
// not serve. Firebase.auth is the default FirebaseAuth.
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
