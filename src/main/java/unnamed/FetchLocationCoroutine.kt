package unnamed

import com.brivono.test.live.model.LocationData
import com.brivono.test.newui.CloudFunctionsApiHelper

/**
 * One blocking fetch of the shared location for [hash]; call it off the main thread. Returns null
 * when the request fails.
 */
class FetchLocationCoroutine(private val hash: String) {
    fun fetch(): LocationData? =
        try {
            CloudFunctionsApiHelper.getLocationSync(hash)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
}
