/*
 * Room data access for SlimLocation rows: LiveData and blocking reads, inserts, updates and
 * deletion by locationId.
 */
package com.brivono.test.db.roomdb.daos

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.brivono.test.db.roomdb.entities.SlimLocation

@Dao
interface LocationsDao {

    /**
     * Room re-emits this LiveData whenever the SlimLocation table changes.
     */
    @Query("SELECT * FROM SlimLocation")
    fun getAllLocations(): LiveData<List<SlimLocation>>

    /**
     * Blocking read that runs on the calling thread.
     */
    @Query("SELECT * FROM SlimLocation")
    fun getAllLocationsSync(): List<SlimLocation>

    @Query("SELECT * FROM SlimLocation WHERE locationId = :id")
    fun getLocationForId(id: Long): SlimLocation

    @Insert
    fun insertLocation(location: SlimLocation): Long

    @Insert
    fun insertMultipleLocations(data: List<SlimLocation>)

    @Query("DELETE from SlimLocation WHERE locationId = :locationId")
    fun deleteLocation(locationId: Long)

    @Update
    fun updateLocations(locations: List<SlimLocation>)

}
