// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database), which Maven Central does not
// serve. Told the value at a location when it is added and whenever that value changes.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
