package com.brivono.test.clusters

import com.example.sharedlogic.models.LocationObject
import com.google.maps.android.clustering.algo.GridBasedAlgorithm

/**
 * Groups the saved places into clusters by screen grid cell; ClusterMarkerController runs it
 * through a ScreenBasedAlgorithmAdapter so clusters are recomputed only when the zoom changes.
 */
class ClusterAlgorithm : GridBasedAlgorithm<LocationObject>()
