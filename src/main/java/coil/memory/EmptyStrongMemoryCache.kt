/*
 * A strong memory cache that holds nothing itself: every get misses, trimMemory does nothing, and
 * set passes each bitmap to the weak cache.
 */
package coil.memory

import android.graphics.Bitmap
import coil.util.allocationByteCountCompat

class EmptyStrongMemoryCache(private val weakMemoryCache: WeakMemoryCache) : StrongMemoryCache {

    override fun get(key: MemoryCache.Key): MemoryCache.Value? = null

    override fun trimMemory(level: Int) {}

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        // The weak cache receives the bitmap's allocated byte count as its size.
        val size = bitmap.allocationByteCountCompat
        this.weakMemoryCache.set(key, bitmap, extras, size)
    }
}
