/*
 * Wraps location objects as a GeoJSON FeatureCollection, converting each one into a Feature in
 * list order.
 */
package app.geojson

import com.example.sharedlogic.models.LocationObject

data class GeoJsonObject(val type: String = "FeatureCollection",
                         val features: List<GeoJsonFeature>) {
    constructor(locationObjects: List<LocationObject>) : this(
            features = locationObjects.map { GeoJsonFeature(it) }
    )
}
