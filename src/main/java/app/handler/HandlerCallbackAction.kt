/*
 * Undoes scheduled work when invoked with an error, which is ignored: kind 0 removes the payload
 * from the owner's handler, and any other kind cancels it through the owner's Scheduler.
 */
package app.handler

import com.android.billingclient.api.p_2
import scheduling.Scheduler

class HandlerCallbackAction(
    @JvmField val kind: Int,
    @JvmField val owner: Any,
    @JvmField val payload: Any,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        when (kind) {
            0 -> (owner as HandlerContext).handler.removeCallbacks(payload as p_2)
            else -> (owner as Scheduler).cancel(payload)
        }
    }
}
