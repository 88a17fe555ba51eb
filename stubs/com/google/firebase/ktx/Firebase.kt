// Stand-in for com.google.firebase.ktx.Firebase (Firebase Kotlin extensions, firebase-common-ktx), which Maven Central
// does not serve. The receiver of the ktx properties such as Firebase.auth.
package com.google.firebase.ktx

object Firebase
