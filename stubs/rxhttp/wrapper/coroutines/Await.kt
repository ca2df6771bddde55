// Stand-in for RxHttp's Await (rxhttp.wrapper.coroutines): a request that runs each time it is awaited.
package rxhttp.wrapper.coroutines

interface Await<T> {
    suspend fun await(): T
}
