/*
 * Wraps FlowCollector.emit as a function reference that can be called as a three-argument suspend
 * function. invoke casts its first argument to the collector and passes the second as the value
 * and the third as the continuation. EMIT is one shared instance.
 */
package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl
import collector.FlowCollector

/**
 * Функция `emit` объекта [FlowCollector].
 */
class EmitFunctionRef(
    arity: Int, owner: Class<*>, name: String, signature: String, flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function3<Any?, Any?, Any?, Any?>, SuspendFunction {

    override fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? {
        // Whatever emit returns, including a suspension marker, goes back to the caller unchanged.
        return (p0 as FlowCollector<Any?>).emit(p1, p2 as Continuation<Unit>)
    }

    companion object {
        @JvmField
        val EMIT = EmitFunctionRef(
            arity = 3,
            FlowCollector::class.java,
            "emit",
            "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0,
        )
    }
}
