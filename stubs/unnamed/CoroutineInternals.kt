// Stand-in for kotlinx.coroutines internals (CancelHandler, CancellableContinuationImpl's handler calls, CoroutineExceptionHandler, Symbol, addSuppressed) that the unnamed coroutine helpers name.
package unnamed

import kotlin.coroutines.CoroutineContext

abstract class CancelHandler {
    abstract fun invoke(cause: Throwable?)
}

interface CancellableContinuation<in T> {
    fun callCancelHandler(handler: CancelHandler, cause: Throwable?) = handler.invoke(cause)

    fun callOnCancellation(onCancellation: (cause: Throwable) -> Unit, cause: Throwable) = onCancellation(cause)
}

interface CoroutineErrorHandler : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<CoroutineErrorHandler>

    fun handleException(context: CoroutineContext, exception: Throwable)
}

object Throwables {
    @JvmStatic
    fun addSuppressed(target: Throwable, suppressed: Throwable) = target.addSuppressed(suppressed)
}

class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
