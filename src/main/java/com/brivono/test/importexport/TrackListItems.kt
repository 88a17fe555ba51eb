package com.brivono.test.importexport

import com.brivono.test.util.TimeConversionUtil
import com.brivono.test.utils.Utils

/**
 * The rows of the saved tracks list, newest first: each recorded track with its distance (km or mi) and its
 * recorded time as the rows show them.
 */
class TrackListItems(tracks: List<app.tracking.TrackItem>, metricSystem: Boolean) {

    val items: List<TrackItem> = tracks.sortedByDescending { it.createTime }.map {
        TrackItem(it, Utils.getDistanceString(it.distance, metricSystem),
            TimeConversionUtil.getTimeStringFromMilliseconds(it.lastUpdate - it.createTime))
    }

    class TrackItem(val track: app.tracking.TrackItem, val distance: String, val time: String)
}
