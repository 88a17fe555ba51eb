package com.brivono.test.db.roomdb.daos

import app.tracking.TrackItem
import app.tracking.TrackPoint

/**
 * One track row with every point whose trackId matches it; the list is empty when there are none.
 */
class TrackWithPoints {
    lateinit var track: TrackItem

    var trackPoints: List<TrackPoint> = ArrayList()
}
