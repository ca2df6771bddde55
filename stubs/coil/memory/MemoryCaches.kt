// Stand-in for coil's memory-cache contracts: MemoryCache (Key, Value), StrongMemoryCache, WeakMemoryCache.
package coil.memory

import android.graphics.Bitmap

interface MemoryCache {
    data class Key(val key: String, val extras: Map<String, String> = emptyMap())

    data class Value(val bitmap: Bitmap, val extras: Map<String, Any> = emptyMap())
}

/** Strong cache: get, trimMemory, set. */
interface StrongMemoryCache {
    fun get(key: MemoryCache.Key): MemoryCache.Value?
    fun trimMemory(level: Int)
    fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>)
}

/** Weak cache: set. */
interface WeakMemoryCache {
    fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int)
}
