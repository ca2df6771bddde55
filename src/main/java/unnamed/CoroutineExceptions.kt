/*
 * Routes a coroutine failure to the context's CoroutineExceptionHandler when one exists, otherwise
 * to the library's internal default, which the file-level suppression permits calling.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.handleCoroutineExceptionImpl

public fun handleCoroutineException(context: CoroutineContext, e: Throwable) {
    // use the context's service to handle the exception
    // handle the possible exception the same way if handler failed
    try {
        val handler = context[CoroutineExceptionHandler]
        if (handler != null) {
            handler.handleException(context, e)
            return
        }
    } catch (t: Throwable) {
        // If the handler itself throws, both failures go to the default path: the new one is
        // wrapped and the original attached as suppressed.
        handleCoroutineExceptionImpl(context, mergeExceptions(e, t))
        return
    }

    handleCoroutineExceptionImpl(context, e)
}

fun mergeExceptions(originalException: Throwable, thrownException: Throwable): Throwable {
    if (originalException === thrownException) return originalException
    return RuntimeException("Exception while trying to handle coroutine exception", thrownException)
        .apply { addSuppressed(originalException) }
}
