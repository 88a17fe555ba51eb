/*
 * Models one GeoJSON Feature for export. A LocationObject's text fields, type and gpxTime go into
 * its properties, and its position goes into a Point geometry.
 */
package app.geojson

import com.example.sharedlogic.models.LocationObject

data class GeoJsonFeature(val type: String = "Feature",
                          val properties: GeoJsonProperties,
                          val geometry: GeoJsonGeometry) {
    /**
     * Longitude is passed before latitude because GeoJSON orders point coordinates that way.
     */
    constructor(locationObject: LocationObject) : this(
            properties = GeoJsonProperties(
                    name = locationObject.name,
                    description = locationObject.description,
                    extra_type = locationObject.type,
                    create_time = locationObject.gpxTime,
                    address = locationObject.address
            ),
            geometry = GeoJsonGeometry(locationObject.longitude, locationObject.latitude)
    )
}
