/*
 * Collects unrelated static helpers that share no state. It bridges a flow into an event stream
 * and checks reflectively whether Android's main looper exists. It routes RxJava errors with no
 * consumer to the current thread's uncaught-exception handler. It also provides overflow-checked
 * long addition and narrowing, runs a suspend block synchronously while passing suspension
 * through, rethrows JVM-fatal errors, and validates a time-field value against inclusive bounds.
 */
package app.rx

import adapter.FlowAdapter
import com.android.billingclient.api.n_2
import coroutines.CoroutineLauncher
import coroutines.CoroutineSupport
import coroutines.FailureResult
import errors.ExceptionFactory
import fields.TimeField
import flow.DataFlow
import io.reactivex.rxjava3.exceptions.CompositeException
import io.reactivex.rxjava3.exceptions.MissingBackpressureException
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException
import io.reactivex.rxjava3.exceptions.UndeliverableException
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import org.joda.time.IllegalFieldValueException
import scope.Collector
import stream.EventStream
import unnamed.StringHelper

/**
 * Helper methods for error reporting, checked arithmetic and coroutine bridging.
 */
object RxUtils {

    /**
     * Wraps [flow] into an [EventStream].
     */
    @JvmStatic
    fun wrapFlow(flow: DataFlow<*>): EventStream<*> {
        val context = EmptyCoroutineContext
        // Adding EmptyCoroutineContext leaves the dispatcher context as it is, so the publisher
        // runs the flow on rxWrapperDispatcher alone.
        val publisher = n_2(flow, CoroutineSupport.rxWrapperDispatcher + context)
        return FlowAdapter(publisher, 1)
    }

    // ---- Thread checks ----

    /**
     * Returns whether Android's main looper can be obtained.
     */
    @JvmStatic
    fun isMainThread(): Boolean {
        // Reflection keeps the class loadable on a plain JVM without android.os.Looper. There the
        // class lookup fails and the method returns false, as it does for any other reflective
        // failure.
        return try {
            Class.forName("android.os.Looper")
                .getDeclaredMethod("getMainLooper")
                .invoke(null) != null
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: NoSuchMethodException) {
            false
        } catch (e: IllegalAccessException) {
            false
        } catch (e: InvocationTargetException) {
            false
        }
    }

    // ---- Error handling ----

    @JvmStatic
    fun reportUnhandled(error: Throwable?) {
        // A null error is replaced with a created exception. The listed RxJava and
        // programming-error types pass through unchanged, and anything else is wrapped in
        // UndeliverableException with the original kept as its cause.
        var exception = error
        if (exception == null) {
            exception = ExceptionFactory.create("onError called with a null Throwable.")
        } else if (exception !is OnErrorNotImplementedException
            && exception !is MissingBackpressureException
            && exception !is IllegalStateException
            && exception !is NullPointerException
            && exception !is IllegalArgumentException
            && exception !is CompositeException
        ) {
            exception = UndeliverableException(
                "The exception could not be delivered to the consumer because "
                        + "it has already canceled/disposed the flow or the exception "
                        + "has nowhere to go to begin with. "
                        + "Further reading: https://github.com/ReactiveX/RxJava/wiki/"
                        + "What's-different-in-2.0#error-handling | " + exception, exception
            )
        }

        // Print the error and forward it to the thread's uncaught exception handler
        exception.printStackTrace()
        val thread = Thread.currentThread()
        // The uncaught-exception handler decides what follows, which may end the thread or the
        // process.
        thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
    }

    // ---- Checked arithmetic ----

    @JvmStatic
    fun addChecked(a: Long, b: Long): Long {
        val `val` = a + b
        // Overflow can only occur when both operands share a sign and the sum's sign differs. For
        // example, Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE: a xor val is negative and a xor b
        // is non-negative, so it throws.
        if ((a xor `val`) < 0 && (a xor b) >= 0) {
            throw ArithmeticException("The calculation caused an overflow: $a + $b")
        }
        return `val`
    }

    @JvmStatic
    fun toIntChecked(value: Long): Int {
        // For example, 2147483648L is rejected, while -2147483648L passes and converts exactly.
        if (Int.MIN_VALUE > value || value > Int.MAX_VALUE) {
            throw ArithmeticException(StringHelper.concat("Value cannot fit in an int: ", value))
        }
        return value.toInt()
    }

    // ---- Coroutine bridge ----

    @JvmStatic
    fun <T> runSuspending(
        completion: Collector<T>,
        receiver: Collector<T>,
        block: suspend Collector<T>.() -> T,
    ): Any? {
        val result = try {
            // Starts the block on the calling thread with receiver as its receiver and completion
            // as its continuation, without a dispatcher. A synchronous throw is captured as a
            // FailureResult instead of escaping.
            block.startCoroutineUninterceptedOrReturn(receiver, completion)
        } catch (e: Throwable) {
            FailureResult(false, e)
        }
        if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        // An immediate result goes through completion.handle. A pending state is reported as
        // suspension, a FailureResult rethrows its exception, and any other state is unwrapped
        // into the returned value.
        val state = completion.handle(result)
        if (state === CoroutineLauncher.pending) return COROUTINE_SUSPENDED
        if (state is FailureResult) throw state.ex
        return CoroutineLauncher.unwrap(state)
    }

    // ---- Fatal error detection ----

    @JvmStatic
    fun rethrowFatal(e: Throwable) {
        // Only VirtualMachineError, ThreadDeath and LinkageError escape. Every other throwable
        // returns normally so that the caller can handle it.
        if (e is VirtualMachineError) throw e
        if (e is ThreadDeath) throw e
        if (e is LinkageError) throw e
    }

    // ---- Field range validation ----

    @JvmStatic
    fun checkFieldRange(field: TimeField, value: Int, lowerBound: Int, upperBound: Int) {
        // Both bounds are inclusive. For example, 60 with bounds 0 and 59 throws with the field's
        // type, while 59 passes.
        if (value < lowerBound || value > upperBound) {
            throw IllegalFieldValueException(field.fieldType(), value, lowerBound, upperBound)
        }
    }
}
