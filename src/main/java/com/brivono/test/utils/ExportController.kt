/*
 * Runs a track export in the background and reports the outcome to a callback on the main thread.
 * startExportRoute calls onExportImportStart right away. It then uses commitActionCancelPrevious
 * to cancel any earlier export job and launch a new one on the IO dispatcher. That job loads the
 * track's points and passes them to the ExportManager singleton.
 */
package com.brivono.test.utils

import android.content.Intent
import com.brivono.test.db.roomdb.LocationTrackRepository
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExportController {

    /**
     * Holds only the latest export job, which each new start replaces.
     */
    private var job: Job? = null

    fun captureScreen() {
    }

    fun getExportIntent(): Intent {
        return ExportManager.getInstance().getShareIntent()
    }

    fun startExportRoute(
        fileName: String,
        trackId: Long,
        dataRepository: LocationTrackRepository,
        callback: ExportWrapper.IExportManager
    ) {
        callback.onExportImportStart()
        // The callback is held weakly so the background job does not keep it alive. If it has been
        // collected, the result is dropped.
        val weakReference = WeakReference(callback)
        commitActionCancelPrevious {
            val points = dataRepository.getPointsForTrackSync(trackId)
            val result = ExportManager.getInstance()
                .export(fileName, points)
            // A job cancelled here fires neither callback. A thrown exception also skips
            // onExportError, because the exception is swallowed.
            withContext(Dispatchers.Main) {
                if (result) {
                    weakReference.get()?.onExportSuccess()
                } else {
                    weakReference.get()?.onExportError()
                }
            }
        }
    }

    // Cancels the running job, if any, and runs the action on the IO dispatcher; exceptions are ignored.
    private fun commitActionCancelPrevious(action: suspend () -> Unit) {
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            try {
                action()
            } catch (_: Exception) {
            }
        }
    }
}
