/*
 * Holds a GeoJSON Point. The two-value constructor always appends a zero altitude as the third
 * coordinate.
 */
package app.geojson

data class GeoJsonGeometry(val type: String = "Point",
                           val coordinates: List<Double>) {
    constructor(longitude: Double, latitude: Double) : this(
            coordinates = listOf(longitude, latitude, 0.0)
    )
}
