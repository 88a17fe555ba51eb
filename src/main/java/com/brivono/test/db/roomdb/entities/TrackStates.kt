/*
 * Integer codes for the state column stored in TrackItem.
 */
package com.brivono.test.db.roomdb.entities

object TrackStates {
    const val STATE_RUNNING = 2
    const val STATE_PAUSED = -1
    const val FINISHED = 23
}
