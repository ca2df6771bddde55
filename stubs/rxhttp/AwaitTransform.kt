// Stand-in for RxHttp's Await operators (rxhttp.retry, rxhttp.tryAwait).
package rxhttp

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import rxhttp.wrapper.coroutines.Await

/** Runs the request again after a failure, at most [times] more times, [period] ms apart. */
fun <T> Await<T>.retry(times: Long = Long.MAX_VALUE, period: Long = 0): Await<T> = object : Await<T> {
    override suspend fun await(): T {
        var left = times
        while (true) {
            try {
                return this@retry.await()
            } catch (e: Throwable) {
                if (e is CancellationException || left-- <= 0) throw e
                delay(period)
            }
        }
    }
}

/** The result, or null when the request or its parsing fails. */
suspend fun <T> Await<T>.tryAwait(): T? = try {
    await()
} catch (e: Throwable) {
    if (e is CancellationException) throw e
    null
}
