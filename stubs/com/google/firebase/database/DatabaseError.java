// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database), which Maven Central does not
// serve. The error type of listener and completion callbacks; the local database never cancels or fails a callback, so
// none is made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
