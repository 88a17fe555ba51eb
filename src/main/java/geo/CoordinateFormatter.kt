/*
 * Formats a LatLng as degrees, minutes and seconds, putting a hemisphere letter before each part.
 * It does this by splitting the colon-separated output of Location.convert.
 */
package geo

import android.location.Location
import com.google.android.gms.maps.model.LatLng

object CoordinateFormatter {
    private val ORIENTATIONS = "N/S/E/W".split("/").toTypedArray()

    private fun convert(
        latitude: Double,
        longitude: Double,
    ): String {
        val content = StringBuilder()
        // A value of exactly zero counts as north here, and likewise as east for longitude.
        if (latitude < 0) {
            content.append("S ")
        } else {
            content.append("N ")
        }
        // The absolute value keeps a minus sign out of the output, because the letter already
        // carries the sign. For example, -33.8568 gives about "33:51:24.48", which becomes S
        // 33°51'24.48".
        val latitudeDegrees = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS)
        val latitudeSplit =
            latitudeDegrees
                .split(":")
                .toTypedArray()
        content.append(latitudeSplit[0])
        content.append("°")
        content.append(latitudeSplit[1])
        content.append("'")
        content.append(latitudeSplit[2])
        content.append("\" ")
        if (longitude < 0) {
            content.append("W ")
        } else {
            content.append("E ")
        }
        val longitudeDegrees = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS)
        val longitudeSplit =
            longitudeDegrees
                .split(":")
                .toTypedArray()
        content
            .append(longitudeSplit[0])
            .append("°")
            .append(longitudeSplit[1])
            .append("'")
            .append(longitudeSplit[2])
            .append("\"")
        return content.toString()
    }

    fun convertToDMS(latLng: LatLng): String = convert(latLng.latitude, latLng.longitude)
}
