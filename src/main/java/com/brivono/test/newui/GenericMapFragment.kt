/*
 * Hosts a Google Map inside a fragment and drives it through a MapHandler, adding place actions,
 * zoom and my-location buttons, a route-tracking stop button and a place panel (HelpMenu).
 * onCreate builds the MapHandler. onCreateView restores state, wires the buttons and may start map
 * setup. onResume registers with EventBus and the panel and, once the map exists, hands it to the
 * handler through registerCallbacks. onPause undoes the registrations. EventBus delivers location
 * fixes, service-stop, sync and track-ended events. Place actions and full-screen toggles go to
 * the host activity, which must implement AddressViewListener, through a weak reference.
 */
package com.brivono.test.newui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.app.messages.MessageStrings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.brivono.test.R
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.brivono.test.db.roomdb.entities.TrackStates
import com.brivono.test.location.LocationServiceStoppedEvent
import com.brivono.test.location.TrackEndedEv
import com.brivono.test.location.tracks.LocationTracksManager
import com.brivono.test.location.tracks.SavedTracksActivity
import com.brivono.test.map.MapListener
import com.brivono.test.map.MapHandler
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.sync.SyncRequestEvent
import com.brivono.test.ui.HelpMenu
import com.brivono.test.ui.HelpMenuCallback
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.ui.views.Toolbarfixutils
import com.example.sharedlogic.util.SettingsWrapper
import com.brivono.test.utils.AnalyticsEvents
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.DialogHelper
import com.brivono.test.utils.MapConstants
import com.brivono.test.utils.PanelAnimator
import com.brivono.test.utils.Utils
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.google.android.material.circularreveal.aK.IqNpkiiF
import unnamed.LocationResult2
import java.lang.ref.WeakReference
import kotlin.math.max

class GenericMapFragment() : Fragment(), MapListener, HelpMenuCallback {

    /**
     * Set only by onMapReady and read through googleMapNew. Several paths treat null as "map not
     * ready yet" and start initialization instead of acting on the map.
     */
    var googleMap: GoogleMap? = null
    /**
     * Last fix from onLocationChanged, or restored from the saved bundle. While null, the
     * my-location button asks the host to register for location instead of moving the camera.
     */
    private var mCurrentLocation: LocationObject? = null
    private lateinit var myLocation: ImageView
    private var helpMenu: HelpMenu? = null
    lateinit var mapManager: MapHandler
    private var changeMapType: ImageView? = null
    private lateinit var toggleFullScreen:ImageView
    /**
     * Starts empty and is filled in onViewCreated. Every use goes through get() with a null check,
     * so calls made after the host is gone do nothing.
     */
    private var activityRef= WeakReference<AddressViewListener>(null)
    private lateinit var zoomInButton: ImageButton
    private lateinit var zoomOutButton: ImageButton

    /**
     * Comes from the arguments, is overridden by saved state, is updated by changeFullScreen and
     * is saved again in onSaveInstanceState. Here it only picks the toggle icon.
     */
    private var isFullScreen: Boolean = false
    private var liveLocationView: LiveLocationView? = null

    private lateinit var stopLocationTrackingFAB: FloatingActionButton

    private var dataRepository: LocationTrackRepository? = null

    /**
     * Host activity, or null while the fragment is detached.
     */
    override val contextNew: Context?
        get() = activity


    val lastKnownLocationNew: LatLng?
        get() = mCurrentLocation?.location

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate so that it exists before onCreateView and onResume use it. Any earlier
        // access to this lateinit property throws.
        mapManager = MapHandler(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.generic_map_fragment, container, false)

        dataRepository = LocationTrackRepository.getInstance(LocationTestApplication.app)

        // Restores the fix saved under CURRENT_LOCATION by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey(CURRENT_LOCATION)) {
            mCurrentLocation = savedInstanceState.getParcelable(CURRENT_LOCATION)
        }
        liveLocationView = view.findViewById(R.id.live_location_view)
        stopLocationTrackingFAB = view.findViewById(R.id.tracking_fab)
        stopLocationTrackingFAB.setOnClickListener { stopLocationTracking() }

        // Arguments are read first and saved state later. On recreation the saved value wins:
        // created with true, then collapsed by the user, the fragment comes back with false and
        // the expand icon.
        val args = arguments
        if (args != null && args.containsKey(FULL_SCREEN)) {
            isFullScreen = args.getBoolean(FULL_SCREEN)
        }

        // On first creation the map is not ready, so setup starts here with an empty callback.
        // This is the only initMap call that passes savedInstanceState; the rest pass null.
        if (googleMapNew == null) {
            val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            if (mapFragment != null) {
                mapManager.initMap(mapFragment, savedInstanceState, object:MapHandler.MapInitializationCallback{
                    override fun execute() {

                    }

                })
            }
        }

        changeMapType = view.findViewById(R.id.change_map_type)

        myLocation = view.findViewById(R.id.my_location)
        myLocation.setOnClickListener(myLocationOnClick)

        val placesList = view.findViewById<ImageView>(R.id.places_list)
        toggleFullScreen = view.findViewById(R.id.toggle_full_screen)
        // The click only tells the host. isFullScreen and the icon change only when
        // changeFullScreen is called.
        toggleFullScreen.setOnClickListener {
            val l = activityRef.get()
            if(l != null){
                AnalyticsEvents.sendMapIconClickAnalytics("toggle_fullscreen", null)
                l.toggleFullScreen()
            }
        }
        helpMenu = view.findViewById(R.id.help_menu)
        placesList.setOnClickListener {
            showMyPlacesDialog()
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(FULL_SCREEN)) {
            isFullScreen = savedInstanceState.getBoolean(FULL_SCREEN)
        }
        if (isFullScreen) {
            displayFullScreenIcons()
        } else {
            displayStandardSizeScreenIcons()
        }

        // Pushes both top buttons below the system bar insets.
        Toolbarfixutils.handleWindowInsetsMargin(myLocation, top = true)
        Toolbarfixutils.handleWindowInsetsMargin(toggleFullScreen, top = true)
        return view
    }

    private fun displayFullScreenIcons() {
        toggleFullScreen.setImageResource(R.drawable.ic_action_collapse)
    }

    private fun displayStandardSizeScreenIcons() {
        toggleFullScreen.setImageResource(R.drawable.ic_action_expand)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must implement AddressViewListener, otherwise this cast throws.
        activityRef = WeakReference(activity as AddressViewListener?)
        initZoomControls()
    }

    /**
     * EventBus subscriber for raw fixes; null fixes are ignored. The stop-tracking button shows
     * only while tracking runs and the show-route setting is on. The fix is then stored and passed
     * on to the handler. helpMenu is forced non-null, so this needs the view to exist.
     */
    @Subscribe
    fun onLocationChanged(location: Location?) {
        if (location != null) {
            if (Utils.isRouteTrackingRunning()) {
                if (SettingsWrapper.isShowRouteMainScreen()) {
                    displayStopTrackingFab()
                } else {
                    hideTrackingFab()
                }
            } else {
                hideTrackingFab()
            }
            mCurrentLocation = LocationObject(LatLng(location.latitude, location.longitude))
            mapManager.setCurrentLocation(location)
            helpMenu!!.setHasLocationData(true)
        }
    }


    /**
     * Clears the drawn route, hides the stop button and tells the host that tracking stopped.
     */
    @Subscribe
    fun onLocationServiceStopped(event: LocationServiceStoppedEvent?) {
        mapManager.resetRoute()
        hideTrackingFab()
        activityRef.get()?.locationTrackingStopped()
    }

    /**
     * Animates one zoom level closer, for example from 5.0 to 6.0. The target never goes below 1.
     * Does nothing until the map is ready.
     */
    private fun zoomIn() {
        googleMap?.let { map ->

            map.animateCamera(
                CameraUpdateFactory.zoomTo(max(map.cameraPosition.zoom + 1,1f))
            )
        }
    }

    /**
     * One level out, but never below 2: from 5.0 it goes to 4.0, and from 2.5 it is clamped to
     * 2.0.
     */
    private fun zoomOut() {
        googleMap?.let { map ->
            val newZoom = (map.cameraPosition.zoom - 1).coerceAtLeast(
                2f
            )
            map.animateCamera(CameraUpdateFactory.zoomTo(newZoom))
        }
    }

    /**
     * Runs from onViewCreated. The buttons are lateinit and are set only when the view exists.
     */
    private fun initZoomControls() {
      val v = view
        if(v != null){
            zoomInButton = v.findViewById(R.id.zoom_in_button)
            zoomOutButton = v.findViewById(R.id.zoom_out_button)

            zoomInButton.setOnClickListener { zoomIn() }
            zoomOutButton.setOnClickListener { zoomOut() }
        }
    }

    /**
     * Opens the edit dialog. A saved edit is stored through PlaceManager and logged, and the
     * marker is refreshed from the location originally passed in, not from the returned place. The
     * host must be a FragmentActivity.
     */
    private fun showPlaceEditDialog(currentLocation: LocationObject) {
        DialogHelper.getPlaceEditDialog(
            activity as FragmentActivity,
            currentLocation,
            object : DialogHelper.IPlaceIntefrace {
                override fun onPlaceSaved(place: LocationObject) {
                    PlaceManager.getInstance().savePlace(place)
                    AnalyticsEvents.sendPlacesAnalytics("edit_place")
                    mapManager.refreshMarker(currentLocation)
                }
            }
        )
    }

    /**
     * Stores the map and only now enables the map-type button. Needs onCreateView to have run,
     * since changeMapType is forced non-null.
     */
    private fun onMapReady(map: GoogleMap?) {
        googleMap = map
        changeMapType!!.setOnClickListener{mapManager.changeMapType()}
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume called")

        // register with the event bus only once
        val eventBus = EventBus.getDefault()
        // A second onResume without a matching onPause does not add a duplicate.
        val isRegistered = eventBus.isRegistered(this)
        if (!isRegistered) {
            EventBus.getDefault().register(this)
        }
        helpMenu!!.registerCallback(this)

        // Map not yet set up: listen for the handler's init callback and register callbacks when
        // init completes. Otherwise register them right away.
        if (!mapManager.isWasMapInitialized && googleMapNew == null) {
            mapManager.registerListener(this)
            val mapFragment =
                childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            if (mapFragment != null) {
                mapManager.initMap(
                    mapFragment,
                    null,
                    object : MapHandler.MapInitializationCallback {
                        override fun execute() {
                            registerCallbacks()
                        }
                    }
                )
            }
        } else {
            registerCallbacks()
        }

        // Update FAB visibility based on tracking status
        refreshLocationTrackingFab()

        // Start observing route updates
        if (SettingsWrapper.isShowRouteMainScreen() && Utils.isRouteTrackingRunning()) {
            Log.d(TAG, "Force refreshing route on resume")
            // Posted so the refresh runs on the UI thread after the current work. It is skipped if
            // the view is already gone.
            view?.post {
                mapManager.refreshRoute()
                mapManager.startObservingTrackUpdates()
            }
        }
    }

    /**
     * Both init entry points end in onMapReady.
     */
    override  fun onMapInitializedNew(googleMapNew: GoogleMap?) {
        onMapReady(googleMapNew)
    }

    fun onMapInitialized(googleMap: GoogleMap) {
        onMapReady(googleMap)
    }


    /**
     * requireActivity throws if the fragment is detached.
     */
    override fun invalidateToolbar() {
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Pushes the new result to the view before changing its visibility.
     */
    override fun updateLiveLocationView(visible: Boolean, locationResult2: LocationResult2) {
        liveLocationView?.update(locationResult2)
        if (visible) {
            liveLocationView?.visibility = View.VISIBLE
        } else {
            liveLocationView?.visibility = View.GONE
        }
    }

    override fun changeLiveLocationViewVisibility(visible: Boolean) {
        if (visible) {
            liveLocationView?.visibility = View.VISIBLE
        } else {
            liveLocationView?.visibility = View.GONE
        }
    }

    override fun clearLiveLocation() {
        activityRef.get()?.clearLiveLocation()
    }


    /**
     * Mirror of onResume: drops the panel callback and the EventBus subscription and stops route
     * observation. onResume restarts observation only when the route setting and tracking both
     * hold.
     */
    override fun onPause() {
        super.onPause()
        helpMenu!!.unregister()
        EventBus.getDefault().unregister(this)

        // Stop observing route updates
        Log.d(TAG, "Stopping route observation on pause")
        mapManager.stopObservingTrackUpdates()
    }



    /**
     * A non-null place opens the panel; null collapses it. The panel content fills inside
     * lifecycleScope, which cancels with the fragment's lifecycle, while the expand starts at
     * once.
     */
    override fun displayMarkerMenu(place: LocationObject?, clickedMarker: Marker?) {
        if (place != null) {
            lifecycleScope.launch { helpMenu!!.displayForPlace(place, clickedMarker) }
            expendBottomLayout()
        } else {
            hideBottomlayout()
        }
    }

    /**
     * Acts only when hidden, so repeated marker clicks do not re-run the animation. The bottom
     * padding keeps map content above the panel; hideBottomlayout sets it back to 0.
     */
    private fun expendBottomLayout() {
        if (helpMenu!!.visibility != View.VISIBLE) {
            PanelAnimator.expand(helpMenu)
            mapManager.animatePadding(resources.getDimensionPixelSize(R.dimen.map_bottom_padding))
        }
    }

    private fun hideBottomlayout() {
        if (helpMenu!!.visibility == View.VISIBLE) {
            PanelAnimator.collapse(helpMenu)
            mapManager.animatePadding(0)
        }
    }


    override fun hideMarkerMenu() {
        hideBottomlayout()
    }

    /**
     * Follow mode uses the follow colour, otherwise the primary colour.
     */
    override fun refreshMyLocationIcon() {
        val isMyLocationInFollowMode = mapManager.isAutoFollow
        val color = if (isMyLocationInFollowMode) R.color.my_location_follow else R.color.colorPrimary
        myLocation.setColorFilter(ContextCompat.getColor(LocationTestApplication.app, color))
    }

    /**
     * Sync requests reuse onResume's setup path if the map is missing; otherwise they only redraw
     * the markers.
     */
    @Subscribe
    fun refreshMap(ev: SyncRequestEvent?) {
        if (!mapManager.isWasMapInitialized && googleMapNew == null) {
            mapManager.registerListener(this)
            val mapFragment =
                childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
            if (mapFragment != null) {
                mapManager.initMap(
                    mapFragment,
                    null,
                    object : MapHandler.MapInitializationCallback {
                        override fun execute() {
                            registerCallbacks()
                        }
                    }
                )
            }
        } else {
            mapManager.refreshMarkers()
        }
    }


    override val lastKnownLocation: LatLng?
        get() = lastKnownLocationNew

    override val googleMapNew: GoogleMap?
        get() = googleMap


    /**
     * Order: hide the temporary address marker, mark the place as not new, and, when its name is
     * null or empty, copy the street from its address. If the address is also null, the name stays
     * as it is. Then take the last selected type, store the place, show it in the panel, update
     * the panel's location flag and add it to the map.
     */
    override fun save(place: LocationObject) {
        mapManager.hideAddressMarker(false)
        place.setIsNew(false)
        val name = place.name
        if (name == null || name.isEmpty()) {
            val address = place.addressObject
            if (address != null) {
                place.name = address.street
            }
        }
        place.type = PlaceManager.getInstance().lastSelectedLocationType
        PlaceManager.getInstance().addPlace(place)
        lifecycleScope.launch {
            val marker = mapManager.getMarkerForLocation(place.location)
            helpMenu!!.displayForPlace(place, marker)}
        helpMenu!!.setHasLocationData(mCurrentLocation != null)

        mapManager.addLocation(place)
    }

    override fun edit(place: LocationObject) {
        showPlaceEditDialog(place)
    }

    /**
     * Logs the overflow event. Any failure to start the share activity is ignored.
     */
    override fun share(place: LocationObject) {
        AnalyticsWrapper.getAnalyticsWrapper()
            .sendEvent("ui", "overflow")
        try {
            startActivity(
                Utils.createShareIntentNew(
                    place,
                    LocationTestApplication.app
                )
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Logs removal even if the user then cancels. On OK the place leaves the map, then
     * PlaceManager, then its clicked marker if any, and the panel collapses. A RemoteException
     * from the marker is rethrown unchecked.
     */
    override fun delete(place: LocationObject, clickedMarker: Marker?) {
        AnalyticsEvents.sendPlacesAnalytics("remove_place")
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.remove_confirmation)
            .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                mapManager.removeLocation(place)
                PlaceManager.getInstance().removePlace(place)
                if (clickedMarker != null) {
                    try {
                        clickedMarker.remove()
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                }
                hideBottomlayout()
            }
            .setNegativeButton(R.string.close) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
        builder.show()
    }

    override fun navigate(place: LocationObject) {
        startNavigation(place)
        AnalyticsWrapper.getAnalyticsWrapper()
            .sendEvent("ui", "navigate")
    }

    /**
     * Waze is used if that setting is on, else car navigation if it should auto-start, else a web
     * directions link, all built as latitude,longitude. For example, 32.1 and 34.8 end in
     * "32.1,34.8". If no app handles the intent and Waze is chosen, the Waze store page is tried.
     * Every other failure is ignored.
     */
    private fun startNavigation(place: LocationObject) {
        val uriS = if (SettingsWrapper.isWazeNavigation()) {
            "https://waze.com/ul?ll=" + place.location.latitude + "," + place.location.longitude
        } else if (SettingsWrapper.shouldAutoStartCarNav()) {
            "google.navigation:q=" + place.location.latitude + "," + place.location.longitude
        } else {
            "https://www.google.com/maps/dir/?api=1&destination=" + place.location.latitude + "," + place.location.longitude
        }
        val gmmIntentUri = Uri.parse(uriS)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        try {
            startActivity(mapIntent)
        } catch (_: ActivityNotFoundException) {
            if (SettingsWrapper.isWazeNavigation()) {
                var wazeIntent: Intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.waze")
                )
                try {
                    startActivity(wazeIntent)
                } catch (e: Exception) {
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Toast only when the copy reports success; the analytics event is always sent.
     */
    override fun copyAddress(place: LocationObject) {
        if (Utils.copyAddress(place, activity)) {
            Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show()
        }
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "copy_address")
    }

    override fun copyCoordinates(place: LocationObject) {
        if (Utils.copyCoordinates(place, activity)) {
            Toast.makeText(activity, R.string.copied, Toast.LENGTH_SHORT).show()
        }
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("ui", "copy_coords")
    }

    override fun streetView(place: LocationObject) {

        activityRef.get()?.startStreetView(place)
    }

    /**
     * Opens the place URL in any app that handles it. Does nothing when detached and ignores
     * failures.
     */
    override fun externalApp(place: LocationObject) {
        val externalAppUri: Uri = LocationObject.getPlaceURL(place)
        if (activity != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = externalAppUri
            try {
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * True once the map callback has delivered a map.
     */
    fun isMapInitialized(): Boolean {
        return googleMapNew != null
    }



    /**
     * Replaces the handler from onCreate with a new one. Throws if the map child fragment is
     * missing. With a null callback no init starts.
     */
    fun initMap(onMapInitialized: MapHandler.MapInitializationCallback?) {
        mapManager = MapHandler(this)
        val frag =
            childFragmentManager.findFragmentById(R.id.map)!! as SupportMapFragment
        if (onMapInitialized != null) {
            mapManager.initMap(frag, null, onMapInitialized)
        }
    }

    /**
     * Needs either of the two location permissions, or nothing happens. With false it only
     * registers for location. With true and no map it also starts map setup with an empty
     * callback.
     */
    fun enableMapLocation(shouldInitMapIfNeeded: Boolean) {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(requireActivity(), MessageStrings.coarseLocationPermission) == PackageManager.PERMISSION_GRANTED) {
            if (!shouldInitMapIfNeeded) {
                registerForLocationCallbacks()
            } else {
                if (googleMapNew != null) {
                    registerForLocationCallbacks()
                } else {
                    registerForLocationCallbacks()
                    val mapFragment =
                        childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
                    if (mapFragment != null) {
                        mapManager.initMap(mapFragment, null, object : MapHandler.MapInitializationCallback {
                            override fun execute() {

                            }
                        })
                    }
                }
            }
        }
    }

    fun switchNightMode() {
        mapManager.switchNightMode()
    }

    /**
     * Returns when detached. Otherwise, with fine or coarse permission, enables the location layer
     * through the handler.
     */
    fun registerForLocationCallbacks() {
        val activity = activity
        if (activity == null) {
            return
        }

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mapManager.enableMapLocation()
        }
    }

    override fun initLocationCallbacks() {
    }

    /**
     * The map goes to the handler before its callbacks are registered, so they attach to the
     * current map. Location is enabled afterwards.
     */
    private fun registerCallbacks() {
        registerMapCallbacks()
        enableMapLocation(false)
        registerForLocationCallbacks()
    }

    fun registerMapCallbacks() {
        mapManager.setGoogleMap(googleMapNew)
        mapManager.registerCallbacks(this)
    }


    /**
     * No fix yet: ask the host to register for location. Centred on the user: flip follow mode.
     * Map ready but off-centre: move to the user and turn follow off. No map: set it up first,
     * then do the same.
     */
    private val myLocationOnClick = View.OnClickListener {
        if (mCurrentLocation == null) {
            activityRef.get()?.registerForLocationCallbacks()
        } else {
            if (mapManager.isMyLocationInCenter) {
                var isAutoFollow = mapManager.isAutoFollow
                // switch to the opposite value
                isAutoFollow = !isAutoFollow
                mapManager.isAutoFollow = isAutoFollow
                refreshMyLocationIcon()
            } else if (googleMapNew != null) {
                mapManager.moveToMyLocation()
                if (mapManager.isAutoFollow) {
                    mapManager.isAutoFollow = false
                    refreshMyLocationIcon()
                }
            } else {
                val mapFragment =
                    childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
                if (mapFragment != null) {
                    mapManager.initMap(mapFragment, null, object : MapHandler.MapInitializationCallback {
                        override fun execute() {
                            mapManager.moveToMyLocation()
                            if (mapManager.isAutoFollow) {
                                mapManager.isAutoFollow = false
                                refreshMyLocationIcon()
                            }
                        }
                    })
                }
            }
        }
    }

    fun showMyPlacesDialog() {
        val intent = Intent(activity, SavedPlacesActivity::class.java)

        // The current location is added only when a fix exists.
        if (mCurrentLocation != null) {
            intent.putExtra(SavedPlacesActivity.EXTRA_CURRENT_LOCATION, mCurrentLocation)
        }

        val hostActivity: Activity? = activity
        if (hostActivity != null) {
            try {
                // Started from the host, so the result for request SAVED_PLACES_ACTIVITY goes to the
                // activity's onActivityResult, not to this fragment. Any failure to start is ignored.
                hostActivity.startActivityForResult(intent, MapConstants.SAVED_PLACES_ACTIVITY)
            } catch (e: Exception) {
                //ignored
            }
        }
    }

    /**
     * Sets the icon and stores the flag. A running route shown on the main screen is redrawn,
     * presumably because the map size changed.
     */
    fun changeFullScreen(isFullScreen: Boolean) {
        // Toggle the full screen state
        if (isFullScreen) {
            // Enter full screen mode
            displayFullScreenIcons()
        } else {
            // Exit full screen mode
            displayStandardSizeScreenIcons()
        }
        this.isFullScreen = isFullScreen

        if(Utils.isRouteTrackingRunning() && SettingsWrapper.isShowRouteMainScreen()){
            mapManager.refreshRoute()
        }
    }

    /**
     * Handler state is saved and its callbacks dropped. onResume registers them again through
     * registerCallbacks. The two keys written here are read back in onCreateView.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        mapManager.onSaveState(bundle)
        mapManager.unregisterCallbacks()
        bundle.putParcelable(CURRENT_LOCATION, mCurrentLocation)
        bundle.putBoolean(FULL_SCREEN, isFullScreen)
    }

    /**
     * The button and route refresh appear only while tracking runs and the show-route setting is
     * on; otherwise the button is hidden.
     */
    private fun refreshLocationTrackingFab() {
        if (SettingsWrapper.isShowRouteMainScreen()) {
            if (Utils.isRouteTrackingRunning()) {
                displayStopTrackingFab()
                Log.d(TAG, "Refreshing route from refreshLocationTrackingFab")
                mapManager.refreshRoute()
            } else {
                hideTrackingFab()
            }
        } else {
            hideTrackingFab()
        }
    }

    @Subscribe
    fun syncRoute(event: TrackEndedEv?) {
        // Handle the RouteSyncEvent when it is posted
        Log.d(TAG, "Received RouteSyncEvent")
        // At track end the route stays drawn only if tracking still runs with the setting on;
        // otherwise it is cleared.
        if (SettingsWrapper.isShowRouteMainScreen() && Utils.isRouteTrackingRunning()) {
            Log.d(TAG, "Refreshing route from RouteSyncEvent")
            mapManager.refreshRoute()
        } else {
            Log.d(TAG, "Clearing route from RouteSyncEvent")
            mapManager.resetRoute()
        }
    }

    fun displayStopTrackingFab() {
        stopLocationTrackingFAB.visibility = View.VISIBLE
    }

    private fun hideTrackingFab() {
        stopLocationTrackingFAB.visibility = View.GONE
    }

    /**
     * The distance is read before clearTrack, which runs after it, so a track with distance > 0
     * yields hasLocations true. The track is then marked finished and cleared, the route is
     * removed, the button is hidden and the host is told. The label becomes has_locations_true or
     * has_locations_false. Only a non-empty track opens the saved tracks screen, and failures to
     * start it are ignored.
     */
    private fun stopLocationTracking() {
        var hasLocations: Boolean = false
        val currentTrack = LocationTracksManager.getInstance().getCurrentTrack()

        if (currentTrack != null) {
            hasLocations = currentTrack.distance > 0
        }

        LocationTracksManager.getInstance().changeState(TrackStates.FINISHED)

        LocationTracksManager.getInstance().clearTrack()
        mapManager.resetRoute()
        hideTrackingFab()

        activityRef.get()?.locationTrackingStopped()

        var label: String = "has_locations_" + hasLocations

        AnalyticsWrapper.getAnalyticsWrapper()
            .sendEvent(
                IqNpkiiF.MPonCgytSAXXtF,
                "stop_track",
                label
            )

        if (hasLocations) {
            val intent: Intent? = SavedTracksActivity.getSavedTracksActivityIntent(activity, true)
            try {
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }


    /**
     * FULL_SCREEN and CURRENT_LOCATION are keys for both the arguments and the saved state.
     * createInstance stores the initial full-screen flag as an argument.
     */
    companion object {
        private const val TAG = "GenericMapFragment"
        private const val CURRENT_LOCATION = "current_loc"
        private const val FULL_SCREEN = "full_screen"
        fun createInstance(isFullScreen: Boolean): GenericMapFragment {
            val retVal = GenericMapFragment()
            val args = Bundle()
            args.putBoolean(FULL_SCREEN, isFullScreen)
            retVal.arguments = args
            return retVal
        }
    }
}
