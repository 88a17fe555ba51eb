/*
 * Defines a recorded track for the Firebase database, stored under the short keys a to i. state
 * and pausedTime are excluded, so they are never persisted, and createTime, lastUpdate and trackId
 * default to the clock at construction.
 */
package app.tracking

import com.google.firebase.database.Exclude
import com.google.firebase.database.PropertyName

data class TrackItem(
    @get:PropertyName("a")
    @set:PropertyName("a")
    var createTime: Long  = System.currentTimeMillis(),
    @get:PropertyName("b")
    @set:PropertyName("b")
    var name: String = "",
    @get:PropertyName("c")
    @set:PropertyName("c")
    var path: String =  "",
    @get:PropertyName("d")
    @set:PropertyName("d")
    var distance: Double = 0.0,
    @get:Exclude
    @set:Exclude
    var state: Int = 0,
    @get:PropertyName("f")
    @set:PropertyName("f")
    var date: String = "",
    @get:PropertyName("g")
    @set:PropertyName("g")
    var lastUpdate: Long = System.currentTimeMillis(),
)
{
    @get:Exclude
    @set:Exclude
    var pausedTime: Long = 0

    /**
     * Declared in the body, so trackId takes no part in equals, hashCode or copy.
     */
    @get:PropertyName("i")
    @set:PropertyName("i")
    var trackId: Long = System.currentTimeMillis()
}
