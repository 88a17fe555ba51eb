/*
 * Polls a location fetch for the holder's hash every 20 seconds and emits each answer as a
 * LocationResult2. The flow is cold, so each collector runs its own endless loop until it is
 * cancelled. Any exception from the fetch ends the flow.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class LocationPoller(private val source: HashHolder) {
    fun poll(): Flow<LocationResult2> {
        return flow {
            while (true) {
                // Only the fetch moves to Dispatchers.IO, while emit stays in the collector's
                // context, as flow builders require.
                val result = withContext(Dispatchers.IO) {
                    FetchLocationCoroutine(source.hash).fetch()
                }
                
                emit(
                    when (result) {
                        null -> EmptyResult
                        else -> {
                            // Code 200 becomes NewLocation, any other code ErrorResult, and a null
                            // result EmptyResult.
                            if (result.getResultCode() == 200) {
                                NewLocation(
                                    LatLng(result.getLat(), result.getLng()),
                                    result.getAccuracy(),
                                    result.getPath(),
                                    result.getUpdateTime()
                                )
                            } else {
                                ErrorResult
                            }
                        }
                    }
                )

                // Since emit suspends until the collector takes the item, the real interval also
                // includes fetch and collection time.
                delay(20000)
            }
        }
    }
}
