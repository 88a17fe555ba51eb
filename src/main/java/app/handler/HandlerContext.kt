package app.handler

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

/**
 * Runs coroutines on the thread of [handler]. When [willBeImmediatelyDispatched] is true, a
 * coroutine already on that thread runs at once instead of being posted.
 */
class HandlerContext(
    val handler: Handler,
    private val willBeImmediatelyDispatched: Boolean,
) : CoroutineDispatcher() {
    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !willBeImmediatelyDispatched || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
