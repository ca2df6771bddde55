// Stand-in for the ads SDK's futures (ListenableFuture wrapper and Futures helpers), handing on to Guava.
package unnamed

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

class PendingResult(@JvmField val future: ListenableFuture<Any?>) {
    fun addListener(listener: Runnable, executor: Executor) = future.addListener(listener, executor)

    /** Waits for the value; a failure comes back as ExecutionException. */
    fun get(): Any? = future.get()
}

fun interface AsyncFn {
    fun apply(input: Any?): PendingResult
}

fun interface Fn {
    fun apply(input: Any?): Any?
}

object FutureUtils {
    @JvmStatic
    fun immediate(value: Any?): PendingResult = PendingResult(Futures.immediateFuture(value))

    @JvmStatic
    fun transformAsync(input: PendingResult, fn: AsyncFn, executor: Executor): PendingResult =
        PendingResult(Futures.transformAsync(input.future, { fn.apply(it).future }, executor))

    @JvmStatic
    fun transform(input: PendingResult, fn: Fn, executor: Executor): PendingResult =
        PendingResult(Futures.transform(input.future, { fn.apply(it) }, executor))
}
