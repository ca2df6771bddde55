// Stand-in for kotlinx.coroutines internals (CancelHandler, CancellableContinuationImpl's handler calls, Symbol) that the unnamed coroutine helpers name.
package unnamed

abstract class CancelHandler {
    abstract fun invoke(cause: Throwable?)
}

interface CancellableContinuation<in T> {
    fun callCancelHandler(handler: CancelHandler, cause: Throwable?) = handler.invoke(cause)

    fun callOnCancellation(onCancellation: (cause: Throwable) -> Unit, cause: Throwable) = onCancellation(cause)
}

class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}
