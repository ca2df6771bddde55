// Stand-in for RxHttp's cache modes (rxhttp.wrapper.cache.CacheMode); RxHttp itself is not served.
package rxhttp.wrapper.cache

enum class CacheMode {
    /** Network only; the cache is neither read nor written. */
    ONLY_NETWORK,
    /** A cached answer younger than the valid time is used; else the network, whose answer is cached. */
    READ_CACHE_FAILED_REQUEST_NETWORK,
    /** The network first (its answer is cached); when it fails, a cached answer younger than the valid time. */
    REQUEST_NETWORK_FAILED_READ_CACHE,
}
