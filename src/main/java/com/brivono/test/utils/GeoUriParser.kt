package com.brivono.test.utils

import android.net.Uri

/**
 * Reads a position out of a URI the app is opened with: a geo: URI ("geo:lat,lng", or "geo:0,0?q=lat,lng(label)")
 * or a maps link ("...maps?q=lat,lng", "?ll=lat,lng", ".../maps/@lat,lng,15z"). A URI of those kinds without
 * coordinates (a geo: query for an address) gives a result that is not a geo point; any other URI gives null.
 */
object GeoUriParser {
    private val PAIR = Regex("""^\s*(-?\d+(?:\.\d+)?)\s*,\s*(-?\d+(?:\.\d+)?)""")
    private val AT_PAIR = Regex("""/@(-?\d+(?:\.\d+)?),(-?\d+(?:\.\d+)?)""")

    class GeoUri(val latitude: Double, val longitude: Double, val isGeoPoint: Boolean)

    fun parse(uriString: String): GeoUri? {
        val uri = Uri.parse(uriString)
        val scheme = uri.scheme?.lowercase() ?: return null
        if (scheme == "geo") {
            val ssp = uri.schemeSpecificPart ?: return null
            val query = ssp.substringAfter('?', "")
            val q = query.split('&').firstOrNull { it.startsWith("q=") }?.substring(2)
            val fromQuery = q?.let { pair(Uri.decode(it)) }
            val point = fromQuery ?: pair(ssp.substringBefore('?'))?.takeUnless { it.first == 0.0 && it.second == 0.0 }
            return toResult(point)
        }
        val host = uri.host?.lowercase() ?: return null
        if (!(scheme == "http" || scheme == "https") || !host.contains("google") && !host.startsWith("maps.")) return null
        val point = listOf("q", "ll", "query", "daddr").firstNotNullOfOrNull { name ->
            try { uri.getQueryParameter(name)?.let { pair(it) } } catch (e: Exception) { null }
        } ?: AT_PAIR.find(uri.path ?: "")?.let { checked(it.groupValues[1], it.groupValues[2]) }
        return toResult(point)
    }

    private fun pair(text: String): Pair<Double, Double>? =
        PAIR.find(text)?.let { checked(it.groupValues[1], it.groupValues[2]) }

    private fun checked(lat: String, lng: String): Pair<Double, Double>? {
        val latitude = lat.toDoubleOrNull() ?: return null
        val longitude = lng.toDoubleOrNull() ?: return null
        return if (latitude in -90.0..90.0 && longitude in -180.0..180.0) latitude to longitude else null
    }

    private fun toResult(point: Pair<Double, Double>?): GeoUri =
        if (point != null) GeoUri(point.first, point.second, true) else GeoUri(0.0, 0.0, false)
}
