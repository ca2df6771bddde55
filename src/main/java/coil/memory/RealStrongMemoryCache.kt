/*
 * Holds bitmaps in an LRU map weighed in bytes and passes each value that leaves the map to the
 * weak memory cache. set either stores a bitmap or, if the bitmap alone exceeds the budget, sends
 * it straight to the weak cache; trimMemory clears or halves the map under memory pressure.
 */
package coil.memory

import android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.graphics.Bitmap
import androidx.collection.LruCache
import coil.util.allocationByteCountCompat

class RealStrongMemoryCache(
    maxSize: Int,
    private val weakMemoryCache: WeakMemoryCache
) : StrongMemoryCache {

    /**
     * Entries are weighed by their stored size, so maxSize is a budget in bytes, not an entry
     * count.
     */
    private val cache = object : LruCache<MemoryCache.Key, InternalValue>(maxSize) {
        override fun sizeOf(key: MemoryCache.Key, value: InternalValue): Int {
            return value.size
        }

        // LruCache also calls this for replaced, removed and evictAll entries, so those values
        // reach the weak cache too.
        override fun entryRemoved(
            evicted: Boolean, key: MemoryCache.Key, oldValue: InternalValue,
            newValue: InternalValue?
        ) {
            // Evicted entries are handed on to the delegate cache
            weakMemoryCache.set(key, oldValue.bitmap, oldValue.extras, oldValue.size)
        }
    }

    /**
     * Current total in bytes, because sizeOf returns each value's byte size.
     */
    val size: Int
        get() = cache.size()

    val maxSize: Int
        get() = cache.maxSize()

    override fun get(key: MemoryCache.Key): MemoryCache.Value? {
        val bitmap = cache[key]
        return if (bitmap != null) {
            MemoryCache.Value(bitmap.bitmap, bitmap.extras)
        } else {
            null
        }
    }

    override fun trimMemory(level: Int) {
        if (level >= TRIM_MEMORY_BACKGROUND) {
            this.clearMemory()
        } else if (level in TRIM_MEMORY_RUNNING_LOW until TRIM_MEMORY_UI_HIDDEN) {
            // Levels from RUNNING_LOW up to just below UI_HIDDEN halve the byte total; for
            // example, 8 MB held trims to at most 4 MB.
            cache.trimToSize(size / 2)
        }
    }

    override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = bitmap.allocationByteCountCompat
        if (size <= maxSize) {
            cache.put(key, InternalValue(bitmap, extras, size))
        } else {
            // Drops any older entry for this key, which itself goes to the weak cache, so get
            // cannot return a stale bitmap.
            cache.remove(key)
            this.weakMemoryCache.set(key, bitmap, extras, size)
        }
    }

    fun clearMemory() {
        cache.evictAll()
    }

    class InternalValue(val bitmap: Bitmap, val extras: Map<String, Any>, val size: Int)
}
