/*
 * Loads a track's points and exports them on an IO thread, then reports success or failure to a
 * callback. Starting a new export first disposes the subscription of the previous one. The
 * callback is held weakly, and the share intent for the exported file comes from the same
 * ExportManager singleton.
 */
package com.brivono.test.utils

import android.content.Intent
import com.crashlytics.android.Crashlytics
import com.brivono.test.db.roomdb.DataRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class NewExportWrapper {
    var disposable: Disposable = Disposables.empty()

    /**
     * Disposes the previous subscription before creating a new one, so only the newest task is
     * tracked. The action runs on the IO thread, so callbacks it invokes also run there. Only
     * completion and errors are delivered on the main thread, and errors thrown by the action are
     * logged.
     */
    private fun commitActionCancelPrevious(action: () -> Unit) {
        disposable.dispose()
        val observable: Observable<String> = Observable.create {
            action()

            if (!it.isDisposed) {
                it.onComplete()
            }
        }
        disposable = observable.subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({
        }, { Crashlytics.logException(it) })
    }

    fun startExportRoute(fileName : String, trackId: Long, dataRepository: DataRepository, callback: ExportWrapper.IExportManager) {
        callback.onExportImportStart()
        // The task references only the weak reference, so it does not keep the callback alive; if
        // the callback has been collected, the result is dropped.
        val weakRef = WeakReference(callback)
        commitActionCancelPrevious {
            val points = dataRepository.getPointsForTrackSync(trackId)
            if (ExportManager.getInstance().export(fileName, points)) {
                weakRef.get()?.onExportSuccess()
            } else {
                weakRef.get()?.onExportError()
            }
        }
    }

    fun captureScreen() {
    }


    val exportIntent: Intent
        get() = ExportManager.getInstance().shareIntent
}
