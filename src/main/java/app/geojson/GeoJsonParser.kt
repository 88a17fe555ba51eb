/*
 * Converts location objects to GeoJSON text and back. Export builds the data-class tree and
 * serializes it. Import walks a FeatureCollection with org.json and keeps only Point features that
 * have at least two coordinates. Their properties are mapped onto new LocationObjects. Malformed
 * input never throws out of parseData; it yields an empty list.
 */
package app.geojson

import com.google.android.gms.maps.model.LatLng
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.GsonHolder

import org.joda.time.DateTime

import org.json.JSONArray
import org.json.JSONObject

object GeoJsonParser {

    private const val TYPE_FEATURE = "Feature"
    private const val TYPE_FEATURE_COLLECTION = "FeatureCollection"
    private const val TYPE_POINT = "Point"
    /**
     * This is the highest accepted extra_type. Values outside 0..4 are stored as 0, so 7 becomes
     * 0.
     */
    private const val MAX_TYPE_VALUE = 4

    private fun createLocationObject(longitude: Double,
                                     latitude: Double,
                                     properties: JSONObject?): LocationObject {
        // LatLng takes latitude first, which is the reverse of the GeoJSON order these parameters
        // arrive in.
        LocationObject(LatLng(latitude, longitude)).apply {
            if (properties != null) {
                name = properties.optString("name")
                description = properties.optString("description")
                address = properties.optString("address")

                // optInt returns 0 when the key is missing or not numeric, so an absent type also
                // ends up as 0.
                val type = properties.optInt("extra_type")
                this.type = if (type in 0..MAX_TYPE_VALUE) type else 0

                timestamp = parseDateTime(properties.optString("create_time"))
            }

            isNew = false

            return this
        }
    }

    private fun hasNonNullProperty(json: JSONObject, key: String) =
            json.has(key) && !json.isNull(key)

    private fun isValidFeature(json: JSONObject) =
            hasNonNullProperty(json, "type") &&
                    json.getString("type").equals(TYPE_FEATURE) &&
                    hasNonNullProperty(json, "geometry")

    private fun isValidFeatureCollection(json: JSONObject) =
            hasNonNullProperty(json, "type") &&
                    json.getString("type") == TYPE_FEATURE_COLLECTION &&
                    hasNonNullProperty(json, "features")

    private fun isValidPointGeometry(json: JSONObject) =
            hasNonNullProperty(json, "type") &&
                    json.getString("type").equals(TYPE_POINT) &&
                    hasNonNullProperty(json, "coordinates")

    /**
     * Returns epoch millis for the timestamp string, or 0 when the string is null, empty or
     * unparsable.
     */
    private fun parseDateTime(str: String?): Long {
        return if (str.isNullOrEmpty()) {
            0
        } else {
            try {
                DateTime.parse(str).millis
            } catch (e: Exception) {
                0
            }
        }
    }

    private fun parseFeature(json: JSONObject): LocationObject? {
        if (!isValidFeature(json)) return null

        val geometry = json.getJSONObject("geometry")

        if (!isValidPointGeometry(geometry)) return null

        val coordinates = geometry.getJSONArray("coordinates")

        // A feature needs at least longitude and latitude. A third altitude value, like the one
        // GeoJsonGeometry writes, is ignored.
        if (coordinates.length() <= 1) return null

        return createLocationObject(coordinates.getDouble(0),
                coordinates.getDouble(1),
                json.optJSONObject("properties"))
    }

    private fun parseFeatures(features: JSONArray): List<LocationObject> {
        val result = mutableListOf<LocationObject>()

        for (i in 0 until features.length()) {
            // If an array element is not an object, getJSONObject throws. parseData catches that,
            // so the whole import returns an empty list instead of skipping the entry.
            val locationObject = parseFeature(features.getJSONObject(i))

            if (locationObject != null) {
                result.add(locationObject)
            }
        }

        return result
    }

    fun convertData(locationObjects: List<LocationObject>): String {
        // Every ampersand in the output, including any inside names or descriptions, becomes a
        // plus sign.
        return GsonHolder.toJson(GeoJsonObject(locationObjects))
                .replace("&", "+")
    }

    fun parseData(data: String): List<LocationObject> {
        return try {
            val json = JSONObject(data)

            if (!isValidFeatureCollection(json)) {
                emptyList()
            } else {
                parseFeatures(json.getJSONArray("features"))
            }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
