/*
 * Room entity for a recorded track that is also mapped to Firebase under short property keys.
 * state and pausedTime are excluded from Firebase, and the no-argument constructor supplies
 * defaults so Firebase can deserialize the class.
 */
package com.brivono.test.db.roomdb.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.firebase.database.Exclude
import com.google.firebase.database.PropertyName

@Entity
data class TrackItem(
    @get:PropertyName("a")
    @set:PropertyName("a")
    var createTime: Long = System.currentTimeMillis(),
    @get:PropertyName("b")
    @set:PropertyName("b")
    var name: String,
    @get:PropertyName("c")
    @set:PropertyName("c")
    var path: String,
    @get:PropertyName("d")
    @set:PropertyName("d")
    var distance: Double,
    @get:Exclude
    @set:Exclude
    var state: Int,
    @get:PropertyName("f")
    @set:PropertyName("f")
    var date: String,
    @get:PropertyName("g")
    @set:PropertyName("g")
    var lastUpdate: Long
) {
    @get:Exclude
    @set:Exclude
    var pausedTime: Long = 0L

    /**
     * This property is declared outside the primary constructor, so equals, hashCode and copy
     * ignore it. A copy gets a fresh trackId from the current time and a pausedTime of 0.
     */
    @PrimaryKey(autoGenerate = false)
    @get:PropertyName("i")
    @set:PropertyName("i")
    var trackId: Long = System.currentTimeMillis()

    constructor() : this(
        name = "",
        path = "",
        distance = 0.0,
        state = 0,
        date = "",
        lastUpdate = System.currentTimeMillis(),
    )
}
