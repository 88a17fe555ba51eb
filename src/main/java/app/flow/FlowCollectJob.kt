package app.flow

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

import app.rx.RxUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.handleCoroutineException

import q0.j0_2

import sessions.SessionHolder
import cleanup.Cleanup

/**
 * One subscription body invocation:
 *
 *  1. collect the flow into the [SessionHolder];
 *  2. unless the session is already done, close the [SessionHolder.current] pipeline;
 *  3. release the session.
 *
 * Failure: cancellation → close resource and release, unless the session is already done.
 * Regular exception → offer it to the session; if the session does not take it, report it
 * through [RxUtils.reportUnhandled], and if that throws as well, through the coroutine
 * exception handler of the given scope.
 */
class FlowCollectJob(
    private val flow: Flow<*>,
    private val session: SessionHolder,
) {
    suspend fun collectIn(contextForUnhandled: CoroutineScope) {
        try {
            flow.collect(j0_2(session, 3))
            // Runs only after normal completion. A session that is already done keeps its pipeline
            // and is not released here.
            if (!session.isDone()) closeResourceThenRelease()
        } catch (thr: Throwable) {
            handleFailure(contextForUnhandled, thr)
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    private fun handleFailure(scope: CoroutineScope, thr: Throwable) {
        // Cancellation is never offered to handleError or reported. It only closes and releases a
        // session that is not yet done.
        if (thr is CancellationException) {
            if (!session.isDone()) closeResourceThenRelease()
            return
        }
        if (!session.handleError(thr)) {
            val context: CoroutineContext = scope.coroutineContext
            try {
                RxUtils.reportUnhandled(thr)
            } catch (t: Throwable) {
                // The reporter's own failure is attached as suppressed, so the scope's handler
                // receives both.
                thr.addSuppressed(t)
                handleCoroutineException(context, thr)
            }
        }
    }

    private fun closeResourceThenRelease() {
        try {
            session.current.delegate.close()
        } finally {
            Cleanup.release(session)
        }
    }
}
