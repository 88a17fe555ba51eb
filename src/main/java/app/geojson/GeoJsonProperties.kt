/*
 * Property bag for each exported Feature. The field names are the keys that GeoJsonParser reads
 * back.
 */
package app.geojson

data class GeoJsonProperties(val name: String? = null,
                             val description: String? = null,
                             val extra_type: Int = 0,
                             val create_time: String? = null,
                             val address: String? = null)
