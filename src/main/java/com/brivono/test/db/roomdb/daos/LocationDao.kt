package com.brivono.test.db.roomdb.daos

import app.tracking.SlimLocation

/**
 * Saved places (table SlimLocation); LocationDaoImpl is the implementation. Writes replace the row
 * with the same locationId, so saving a place again changes its row instead of adding one.
 */
interface LocationDao {

    fun getAllLocationsSync(): List<SlimLocation>

    /** Returns the row id. */
    fun insertLocation(location: SlimLocation): Long

    fun insertMultipleLocations(data: List<SlimLocation>)

    fun deleteLocation(locationId: Long)

    /** Stores every place of the list: rows with the same locationId change, the others are added. */
    fun updateLocations(locations: List<SlimLocation>)
}
