/*
 * Keeps Google Maps markers for LocationObject items in step with a ClusterManager, tracks one
 * selected item in currentDisplayedMarker, and reports selections to a MapCallbacks listener held
 * through a weak reference. initClusterManager must run first: it builds the manager, the renderer
 * and the info window adapter, and it wires the map listeners. Until then, most calls do nothing
 * through the null-safe manager. refreshMarkers loads places on the IO dispatcher and swaps the
 * clustered items on the main thread. Items with isNew set are temporary address markers. Other
 * items get their markers indexed by position in markerHashMap, and saveState and restoreState
 * carry the selection across a Bundle.
 */
package com.brivono.test.clusters

import android.content.Context
import android.os.Bundle
import androidx.collection.ArrayMap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.ScreenBasedAlgorithmAdapter
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.example.sharedlogic.models.AddressObject
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.utils.AnalyticsEvents
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.MarkerInfoWindowAdapter

class ClusterMarkerController : MarkersContract {

    private var clusterManager: ClusterManager<LocationObject>? = null
    private var clusterRenderer: MarkerRenderer? = null
    private var currentDisplayedMarker: LocationObject? = null
    /**
     * Maps a position to the marker the renderer drew for an item whose isNew is false. Lookups by
     * LatLng equality return null for address items and for items currently inside a cluster.
     */
    private val markerHashMap = ArrayMap<LatLng, Marker>()
    /**
     * Holds markers that addLocationObject draws itself. An entry lives until the renderer draws
     * its own marker, the item joins a cluster, or a refresh drops the item.
     */
    private val drawnMarkers = ArrayMap<LocationObject, Marker>()
    /**
     * Each refresh cancels this job before starting a new one, so only the latest load writes to
     * the clustering.
     */
    private var getPlacesJob: Job? = null
    /**
     * The SupervisorJob keeps one failed child from cancelling the scope. The main dispatcher
     * makes every launched body touch the map on the main thread.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var windowInfoAdapter: MarkerInfoWindowAdapter? = null
    /**
     * Starts as an empty reference, so get() yields null before registerCallbacks. Each callback
     * path returns early or skips the listener when it is null.
     */
    private var iMarkersManagerWeakReference: WeakReference<MapCallbacks>? = WeakReference(null)
    private var clickedLocation: LatLng? = null
    private var currentUserLocationLatLng: LatLng? = null
    var obj: LocationObject? = null

    /**
     * Both checks report only whether initClusterManager has run.
     */
    override fun isClusterManagerInitialized(): Boolean {
        return isClusterManagerInitializedNew()
    }

    override fun isClusterManagerInitializedNew(): Boolean {
        return clusterManager != null
    }

    override fun displayAddressMarkerForLocationObject(location: LocationObject) {
        displayAddressMarkerForLocationObject(location, true)
    }

    /**
     * With hideExisting true, a call made while something is selected only hides that selection
     * and shows nothing new, which gives toggle behaviour. With false, short-circuiting skips the
     * hide entirely, as restoreState needs.
     */
    override fun displayAddressMarkerForLocationObject(location: LocationObject, hideExisting: Boolean) {
        val markersManager = iMarkersManagerWeakReference?.get() ?: return

        if (!hideExisting || !hideAddressMarkerIfShown(true)) {
            currentDisplayedMarker = location
            clusterManager?.addItem(location)
            clickedLocation = currentDisplayedMarker?.location
            clusterManager?.cluster()
            markersManager.showMenuForLocation(currentDisplayedMarker, null)
        }
    }

    /**
     * Uses the same toggle: a map click while a marker is shown just hides it, and the next click
     * adds a fresh address item at latLng.
     */
    override fun displayAddressMarker(latLng: LatLng) {
        val markersManager = iMarkersManagerWeakReference?.get() ?: return

        if (hideAddressMarkerIfShown(true)) {
            return
        }
        val locationObject = LocationObject(latLng)
        currentDisplayedMarker = locationObject
        clusterManager?.addItem(locationObject)
        clickedLocation = currentDisplayedMarker?.location
        clusterManager?.cluster()

        AnalyticsEvents.showPlaceEvent("map_click")
        markersManager.showMenuForLocation(currentDisplayedMarker, null)
    }

    /**
     * Hides an address marker but keeps the menu open, then selects the item. The window and menu
     * appear only if the item already has a marker in markerHashMap, although the selection
     * changes either way.
     */
    override fun displayInfoWindowForLocation(locationObject: LocationObject) {
        hideAddressMarkerIfShown(false)
        val markersManager = iMarkersManagerWeakReference?.get()
        currentDisplayedMarker = locationObject
        val marker = markerHashMap[locationObject.location]
        if (marker != null) {
            marker.showInfoWindow()
            markersManager?.showMenuForLocation(locationObject, marker)
        }
    }

    /**
     * Returns null for address items and for clustered items, because neither is indexed.
     */
    override fun getMarkerForPosition(latLng: LatLng): Marker? {
        return markerHashMap[latLng]
    }

    override fun moveMapToLocation(latLng: LatLng?) {
        iMarkersManagerWeakReference?.get()?.moveMapToLocation(latLng)
    }

    override fun cluster() {
        clusterManager?.cluster()
    }

    /**
     * Rebuilds the key from latitude and longitude to drop the index entry. The selection is
     * cleared even when a different item was selected.
     */
    override fun removeLocationObject(locationObject: LocationObject) {
        clusterManager?.removeItem(locationObject)

        hideMarker(locationObject, true)

        val latLng = LatLng(locationObject.latitude, locationObject.longitude)
        markerHashMap.remove(latLng)

        currentDisplayedMarker = null
    }

    /**
     * Replaces the current selection with locationObject. A null argument only removes the
     * selection.
     */
    override fun refreshMarker(locationObject: LocationObject?) {
        currentDisplayedMarker?.let {
            removeLocationObject(it)
        }
        locationObject?.let {
            addLocationObject(it)
        }
    }

    /**
     * Draws a marker at once through the renderer hooks instead of waiting for cluster(), so the
     * item appears immediately. The marker is kept in drawnMarkers so onClusterItemRendered can
     * swap it for the renderer's own marker later.
     */
    override fun addLocationObject(locationObject: LocationObject) {
        clusterManager?.addItem(locationObject)

        currentDisplayedMarker = locationObject
        val markerOptions = MarkerOptions()
        markerOptions.icon(locationObject.getMapIcon(LocationTestApplication.app))
        markerOptions.position(locationObject.position)

        clusterRenderer?.onBeforeClusterItemRendered(locationObject, markerOptions)
        val marker = clusterManager?.clusterMarkerCollection?.addMarker(markerOptions)
        if (marker != null) {
            clusterRenderer?.onClusterItemRendered(locationObject, marker)
            drawnMarkers[locationObject] = marker
        }
        marker?.showInfoWindow()
    }

    /**
     * Returns true only when a selection existed and was hidden, and callers treat that as the
     * call being consumed. With no listener it returns false and leaves the selection in place.
     */
    override fun hideAddressMarkerIfShown(hideMenu: Boolean): Boolean {
        val markersManager = iMarkersManagerWeakReference?.get() ?: return false
        currentDisplayedMarker?.let {
            hideMarker(it, false)
            // Address markers are temporary items and leave the clustering once hidden
            if (it.isNew) {
                clusterManager?.removeItem(it)
            }
            currentDisplayedMarker = null
            if (hideMenu) {
                markersManager.hideMenu()
            }

            return true
        }
        return false
    }

    /**
     * The value is stored here as well, so initClusterManager can hand it to an adapter that is
     * created later.
     */
    override fun setCurrentUserLocationLatLng(latLng: LatLng) {
        currentUserLocationLatLng = latLng
        windowInfoAdapter?.currentLocation = latLng
    }

    /**
     * Sets the selection before redisplaying it, so the renderer can reopen the window for an
     * equal item that is drawn afterwards.
     */
    override fun restoreState(bundle: Bundle) {
        if (bundle.containsKey(MARKER_DATA_EXTRA)) {
            val markerData = bundle.getParcelable<LocationObject>(MARKER_DATA_EXTRA)
            currentDisplayedMarker = markerData
            markerData?.let {
                if (markerData.isNew) {
                    displayAddressMarkerForLocationObject(markerData, false)
                } else {
                    displayInfoWindowForLocation(markerData)
                }
            }
        }
    }

    /**
     * Writes nothing when no item is selected, and restoreState then skips the key.
     */
    override fun saveState(bundle: Bundle) {
        currentDisplayedMarker?.let {
            bundle.putParcelable(MARKER_DATA_EXTRA, it)
        }
    }

    /**
     * The manager is assigned before the renderer is built, so the non-null assertion holds. The
     * camera idle listener makes the manager recluster whenever the camera stops, and plain marker
     * clicks go to markerClick.
     */
    override fun initClusterManager(googleMap: GoogleMap, context: Context) {
        clusterManager = ClusterManager(context, googleMap)

        ClusterAlgorithm().let {
            clusterManager?.setAlgorithm(ScreenBasedAlgorithmAdapter(it))
        }

        clusterRenderer = MarkerRenderer(context, googleMap, clusterManager!!)
        clusterRenderer?.run {
            setAnimation(false)
        }

        windowInfoAdapter = MarkerInfoWindowAdapter(context)
        windowInfoAdapter?.currentLocation = currentUserLocationLatLng

        googleMap.setInfoWindowAdapter(windowInfoAdapter)
        googleMap.setOnCameraIdleListener(clusterManager)
        googleMap.setOnMarkerClickListener { markerClick(it) }
        googleMap.setOnInfoWindowClickListener { markerInfoWindowClick(it) }

        clusterManager?.renderer = clusterRenderer

        clusterManager?.markerCollection?.setInfoWindowAdapter(windowInfoAdapter)

        // Returning false leaves cluster clicks unhandled, so the default behaviour applies.
        clusterManager?.setOnClusterClickListener {
            return@setOnClusterClickListener false
        }

        clusterManager?.setOnClusterItemClickListener { itemClick(it) }
        clusterManager?.setOnClusterItemInfoWindowClickListener { moveMapToItem(it) }
    }

    /**
     * Replaces any earlier listener. The adapter context is updated only if initClusterManager has
     * already created the adapter.
     */
    override fun registerCallbacks(listener: MapCallbacks) {
        iMarkersManagerWeakReference = WeakReference(listener)
        listener.getContext()?.let {
            windowInfoAdapter?.context = it
        }
    }

    /**
     * Clearing the reference turns every later get() into null, so callbacks stop until
     * registerCallbacks runs again.
     */
    override fun unregisterCallbacks() {
        iMarkersManagerWeakReference?.clear()
        getPlacesJob?.cancel()
        windowInfoAdapter?.let {
            it.scope.coroutineContext.cancelChildren()
            it.pendingJobs.clear()
        }
        // Only the running work is cancelled: the scope serves the callbacks registered again on
        // resume.
        coroutineScope.coroutineContext.cancelChildren()
    }

    override fun refreshMarkers(cluster: Boolean) {
        // The map is checked before the load and again after it, because the listener can be
        // unregistered while the IO work runs.
        iMarkersManagerWeakReference?.get()?.getMap() ?: return
        getPlacesJob?.cancel()
        getPlacesJob = coroutineScope.launch {
            try {
                val list = withContext(Dispatchers.IO) {
                    PlaceManager.getInstance().getPlaces()
                }
                iMarkersManagerWeakReference?.get()?.getMap() ?: return@launch

                clusterManager?.clearItems()
                // Keeps only the index entries still present in the new list. For example, old
                // keys A, B and C with new positions B and D leave only B.
                markerHashMap.keys.retainAll(list.map { it.location }.toSet())
                drawnMarkers.keys.filter { it !in list }.forEach {
                    drawnMarkers.remove(it)?.let { m -> clusterManager?.clusterMarkerCollection?.remove(m) }
                }
                clusterManager?.addItems(ArrayList(list))

                if (cluster) {
                    clusterManager?.cluster()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Declared as an inner class so the render hooks can update the controller's marker maps and
     * selection.
     */
    inner class MarkerRenderer(context: Context, map: GoogleMap, clusterManager: ClusterManager<LocationObject>) :
        DefaultClusterRenderer<LocationObject>(context, map, clusterManager) {

        override fun onClusterRendered(cluster: Cluster<LocationObject>, marker: Marker) {
            // Items inside a cluster no longer have their own marker.
            cluster.items.forEach {
                markerHashMap.remove(it.location)
                drawnMarkers.remove(it)?.let { d -> clusterManager?.clusterMarkerCollection?.remove(d) }
            }
        }

        public override fun onBeforeClusterItemRendered(item: LocationObject, markerOptions: MarkerOptions) {
            markerOptions.icon(item.getMapIcon(LocationTestApplication.app))
        }

        /**
         * Set when the renderer reuses a cached marker, then read and cleared by the next
         * onClusterItemRendered so that call can tell a reused marker from a new one.
         */
        private var reusedMarker: Marker? = null

        override fun onClusterItemUpdated(item: LocationObject, marker: Marker) {
            super.onClusterItemUpdated(item, marker)
            reusedMarker = marker
        }

        public override fun onClusterItemRendered(item: LocationObject, rendered: Marker) {
            // A marker the renderer draws replaces the one addLocationObject drew. A cached marker
            // it reuses may be one hideMarker already took off the map, so the drawn one stays.
            val drawn = drawnMarkers[item]
            // If an item has a drawn marker and the renderer reuses a cached one, the drawn marker
            // is kept. If the renderer made a fresh marker, the fresh one wins and the drawn one
            // is removed from the map.
            val marker = if (drawn != null && rendered === reusedMarker) drawn else rendered
            reusedMarker = null
            if (drawn != null && drawn != marker) {
                clusterManager?.clusterMarkerCollection?.remove(drawn)
                drawnMarkers.remove(item)
            }
            // markerClick and markerInfoWindowClick read the item back from this tag.
            marker.tag = item

            // Address items stay out of the index, so hideMarker finds them through the renderer's
            // getMarker instead.
            if (!item.isNew) {
                markerHashMap[item.location] = marker
            }

            // Compared by position, so the selected place also gets its info window and menu back
            // when the drawn item is an equal copy (a selection restored from saved state).
            if (item == currentDisplayedMarker) {
                marker.showInfoWindow()
                iMarkersManagerWeakReference?.get()?.showMenuForLocation(item, marker)
            }
        }
    }

    /**
     * With removeMarker false, an item that is not an address item only has its info window
     * closed.
     */
    private fun hideMarker(
        locationObject: LocationObject?,
        removeMarker: Boolean
    ) {
        locationObject?.let {
            val marker = if (it.isNew) {
                (clusterRenderer?.getMarker(it))
            } else {
                markerHashMap[it.location]
            }

            if (marker != null) {
                marker.hideInfoWindow()
                // Address markers are always removed, saved ones only on request
                if (it.isNew || removeMarker) {
                    marker.remove()
                }
            }
        }
    }

    /**
     * A tagged marker becomes the selection, and returning false lets the map's default click
     * handling run as well. An untagged marker clears the selection and its menu, and returning
     * true consumes the click.
     */
    private fun markerClick(marker: Marker): Boolean {
        if (marker.tag != null) {
            // Compares by identity, so an equal copy of the selected item still counts as a
            // different marker and hides the address marker.
            if (marker.tag !== currentDisplayedMarker) hideAddressMarkerIfShown(false)
            val location = marker.tag as LocationObject
            currentDisplayedMarker = location
            marker.showInfoWindow()
            iMarkersManagerWeakReference?.get()?.showMenuForLocation(location, marker)
            return false
        }
        hideAddressMarkerIfShown(true)
        return true
    }

    private fun markerInfoWindowClick(marker: Marker) {
        val location = marker.tag as LocationObject?
        location?.let {
            // Zooms in to level 17 on the tapped item's position.
            iMarkersManagerWeakReference?.get()?.animateMapCamera(location.position, 17.0f)
        }
    }

    /**
     * Shows the menu only for items indexed in markerHashMap, so clicking an address item changes
     * the selection without opening a menu.
     */
    private fun itemClick(locationObject: LocationObject?): Boolean {
        if (locationObject !== currentDisplayedMarker) hideAddressMarkerIfShown(false)
        currentDisplayedMarker = locationObject
        locationObject?.let {
            val marker = markerHashMap[it.location]
            marker?.let {
                showMenuForMarker(locationObject, marker)
            }
        }
        return false
    }

    private fun moveMapToItem(locationObject: LocationObject?) {
        locationObject?.let {
            moveMapToLocation(it.position)
        }
    }

    private fun showMenuForMarker(locationObject: LocationObject?, marker: Marker) {
        locationObject?.let {
            iMarkersManagerWeakReference?.get()?.showMenuForLocation(it, marker)
        }
    }

    /**
     * Stores the address on the item and re-tags the marker, then reopens the info window so it is
     * drawn again with the new address.
     */
    private fun updateMarkerWithNewAddress(
        locationObject: LocationObject,
        marker: Marker,
        addressObject: AddressObject
    ) {
        locationObject.address = addressObject.address
        locationObject.addressObject = addressObject
        marker.tag = locationObject
        marker.showInfoWindow()
    }

    companion object {
        /**
         * Bundle key under which saveState stores the selected item and restoreState reads it
         * back.
         */
        const val MARKER_DATA_EXTRA = "MARKER_DATA_EXTRA"
    }

}
