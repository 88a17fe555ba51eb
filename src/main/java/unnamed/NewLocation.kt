/*
 * Successful poll result carrying position, accuracy, path and update time.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

data class NewLocation(
    val latLng: LatLng,
    val accuracy: Int,
    val path: List<Any>?,
    val updateTime: Long
) : LocationResult2()
