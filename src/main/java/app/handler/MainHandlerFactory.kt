/*
 * Creates Handlers on a given Looper that skip synchronization barriers where the platform allows,
 * and builds a main-looper HandlerContext with one of them when the object is first loaded.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    init {
        // Builds the main-thread context once at class load; the result is not kept.
        val mainHandlerContext =
            runCatching {
                HandlerContext(
                    handler = createHandler(Looper.getMainLooper()),
                    willBeImmediatelyDispatched = false,
                )
            }.getOrNull()
    }

    @Volatile
    private var choreographer: Choreographer? = null

    @JvmStatic
    fun createHandler(looper: Looper): Handler =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Calls the static Handler.createAsync on API 28 and above, so invoke gets a null
            // receiver.
            Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java,
            ).invoke(null, looper) as Handler
        } else {
            try {
                // Below API 28, uses the three-argument constructor with async set to true.
                Handler::class.java
                    .getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType,
                    ).newInstance(looper, null, true)
            } catch (_: NoSuchMethodException) {
                // Falls back to an ordinary handler, whose messages wait behind barriers, when
                // that constructor is absent.
                Handler(looper)
            }
        }
}
