/*
 * Fills Google Maps marker info windows from a LocationObject tag: title, snippet, address, DMS
 * coordinates, and the distance from currentLocation in metric or imperial units per settings. For
 * a new tag without an address it starts a reverse-geocode coroutine on the main-thread scope.
 * When that coroutine finishes, it writes the result into the tag and reopens the window, which
 * calls getInfoContents again and now finds the address. pendingJobs, keyed by coordinates, lets a
 * repeated request for the same point cancel the earlier one.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.SphericalUtil
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.util.SettingsWrapper
import com.brivono.test.utils.GeoCoderManager
import geo.CoordinateFormatter
import java.util.LinkedHashMap
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MarkerInfoWindowAdapter(var context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * Distances are measured from this position, and while it is null the distance field stays
     * empty.
     */
    var currentLocation: LatLng? = null
    var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * SupervisorJob keeps one failed lookup from cancelling the scope and the other lookups.
     */
    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Maps "lat,lng" keys to the lookup still running for that point, and entries remove
     * themselves when their job ends.
     */
    val pendingJobs = LinkedHashMap<String, Job>()

    /**
     * Returning null makes the map keep its default window frame and ask getInfoContents for the
     * inner view.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    override fun getInfoContents(marker: Marker): View? {
        val infoWindowView = inflater.inflate(R.layout.layout, null)!!
        val titleUi = infoWindowView.findViewById<TextView>(R.id.title)
        val snippetUi = infoWindowView.findViewById<TextView>(R.id.snippet)
        val descriptionUi = infoWindowView.findViewById<TextView>(R.id.address)
        val distanceUi = infoWindowView.findViewById<TextView>(R.id.distance)
        val dmsUi = infoWindowView.findViewById<TextView>(R.id.DMS)

        // A marker without a LocationObject tag gets the bare layout with no fields filled.
        val tag = marker.tag as? LocationObject ?: return infoWindowView
        
        // Existing entries show the description in the snippet with the address beneath it. With
        // no description, the address moves up to the snippet and the second line is cleared.
        if (!tag.isNew) {
            snippetUi.text = tag.description ?: tag.address
            descriptionUi.text = if (tag.description != null) tag.address else ""
        } else {
            // New entries take the address from addressObject, which the lookup below fills in, so
            // until then the snippet is empty.
            val address = tag.addressObject?.address ?: ""
            snippetUi.text = address
            snippetUi.visibility = View.VISIBLE
        }

        if (!tag.name.isNullOrEmpty()) {
            titleUi.text = tag.name
            dmsUi.text = CoordinateFormatter.convertToDMS(tag.location)
        } else {
            // Unnamed points use coordinates as the title, as DMS or as floats such as "52.52,
            // 13.405" depending on the setting, and dmsUi shows DMS in both branches.
            titleUi.text =
                if (SettingsWrapper.showDMS())
                    CoordinateFormatter.convertToDMS(tag.location)
                else
                    "${tag.location.latitude.toFloat()}, ${tag.location.longitude.toFloat()}"
            dmsUi.text = CoordinateFormatter.convertToDMS(tag.location)
        }
        
        var distance = ""
        currentLocation?.let {
            val dist = SphericalUtil.computeDistanceBetween(it, tag.location)
            distance =
                if (SettingsWrapper.shouldUseMetricSystem()) {
                    // Metric shows whole metres below 1000 m ("850m") and whole kilometres from 10
                    // km ("12km"). Anything in between gets two decimals, e.g. 2340 m gives
                    // "2.34km".
                    if (dist < 1000) {
                        "${dist.roundToInt()}m"
                    } else if (dist / 1000 >= 10) {
                        "${(dist / 1000).roundToInt()}km"
                    } else {
                        "%4.2f%s".format(Locale.US, dist / 1000, "km")
                    }
                } else {
                    // At 1609.344 m per mile, 3218.688 m gives "2.00mi", and from 10 miles up
                    // whole miles are shown.
                    val milesInMeters = dist / 1609.344
                    if (milesInMeters < 10) {
                        "%4.2f%s".format(Locale.US, milesInMeters, "mi")
                    } else {
                        "${milesInMeters.roundToInt()}mi"
                    }
                }
        }
        distanceUi.text = distance

        if (tag.isNew) {
             // Once the lookup stores an address, the reopened window skips this branch, so
             // reopening does not start another lookup.
             if (tag.address.isNullOrEmpty()) {
                 // Retrieve address asynchronously
                 val key = "${tag.location.latitude},${tag.location.longitude}"
                 
                 // Cancel previous job if exists
                 pendingJobs[key]?.cancel()
                 
                 // When called from the main thread, this launch is dispatched rather than run at
                 // once, so pendingJobs[key] is set before the body or its finally can run.
                 val job = scope.launch {
                     try {
                        // A null manager or a null result ends the coroutine without touching the
                        // tag.
                        val result = GeoCoderManager.instance?.getAddress(tag.location.latitude, tag.location.longitude)
                        result?.let { 
                            val addr = it.address
                            if (!addr.isNullOrEmpty()) {
                                // showInfoWindow redraws by calling getInfoContents again with the
                                // filled tag.
                                launch(Dispatchers.Main) {
                                     tag.address = addr
                                     tag.addressObject = it
                                     marker.tag = tag
                                     marker.showInfoWindow()
                                }
                            }
                        }
                     } catch (e: Exception) {
                         // ignore
                     } finally {
                         // A newer job stored under the same key after cancelling this one stays
                         // registered, because removal happens only while the entry still points
                         // to this job.
                         if (pendingJobs[key] === coroutineContext[Job]) pendingJobs.remove(key)
                     }
                 }
                 pendingJobs[key] = job
             }
        }

        return infoWindowView
    }
}
