/*
 * Room entity for one GPS sample of a track, linked to its TrackItem by trackId and mapped to
 * Firebase under short keys. The helper functions are marked @Exclude so Firebase does not treat
 * them as properties.
 */
package com.brivono.test.db.roomdb.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.database.Exclude
import com.google.firebase.database.PropertyName
import com.example.sharedlogic.models.Constants

import java.util.Calendar

@Entity
data class TrackPoint(
    @get:PropertyName("a")
    @set:PropertyName("a")
    var lat: Double,
    @get:PropertyName("b")
    @set:PropertyName("b")
    var lng: Double,
    @get:PropertyName("c")
    @set:PropertyName("c")
    var timestamp: Long,
    @get:PropertyName("d")
    @set:PropertyName("d")
    var trackId: Long
) {
    /**
     * This property sits outside the primary constructor, so equals and copy ignore it; its
     * default is the creation time in milliseconds.
     */
    @PrimaryKey(autoGenerate = false)
    @get:PropertyName("e")
    @set:PropertyName("e")
    var id: Long = System.currentTimeMillis()

    constructor() : this(0.00, 0.00, 0L, 0L)

    @Exclude
    fun getGPXTime(): String {
        var dateString = ""
        // A timestamp of 0 or below gives an empty string.
        if (timestamp > 0) {
            val date = Calendar.getInstance()
            date.timeInMillis = timestamp
            dateString = Constants.gpxDateFormat.format(date.time)
        }
        return dateString
    }

    @Exclude
    fun latLng(): LatLng {
        return LatLng(lat, lng)
    }

    @Exclude
    fun setLatLng(latLng: LatLng): TrackPoint {
        // Returns a new point rather than changing this one, and the new point gets a fresh id
        // instead of this point's id.
        return TrackPoint(latLng.latitude, latLng.longitude, timestamp, trackId)
    }
}
