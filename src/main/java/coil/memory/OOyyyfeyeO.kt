package coil.memory

import android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.graphics.Bitmap
import androidx.collection.LruCache
import unnamed.allocationSize

class OOyyyfeyeO(
    maxSize: Int,
    private val weakMemoryCache: oOoOOf
) : fyyyfoyoef {

    /**
     * Entries are weighed by their stored size, so maxSize is a budget in allocationSize units,
     * not an entry count.
     */
    private val yOffoO = object : LruCache<MemoryCache.Key, OyfyOee>(maxSize) {
        override fun sizeOf(key: MemoryCache.Key, value: OyfyOee): Int {
            return value.yofffOy
        }

        // This also runs when put replaces a key or remove drops it, so those old bitmaps reach
        // the delegate too.
        override fun entryRemoved(
            evicted: Boolean, key: MemoryCache.Key, oldValue: OyfyOee,
            newValue: OyfyOee?
        ) {
            // Evicted entries are handed on to the delegate cache
            this@OOyyyfeyeO.weakMemoryCache.yofffOy(key, oldValue.OyfyOee, oldValue.yOffoO, oldValue.yofffOy)
        }
    }

    /**
     * This is the sum of entry sizes, not the number of entries.
     */
    val fyyyfoyoef: Int
        get() = yOffoO.size()

    val yfoOy: Int
        get() = yOffoO.maxSize()

    override fun OyfyOee(key: MemoryCache.Key): MemoryCache.yOffoO? {
        val bitmap = yOffoO[key]
        return if (bitmap != null) {
            // The lookup also marks the entry as most recently used, which delays its eviction.
            MemoryCache.yOffoO(bitmap.OyfyOee, bitmap.yOffoO)
        } else {
            null
        }
    }

    /**
     * Background or worse clears everything. RUNNING_LOW up to, but not including, UI_HIDDEN
     * halves usage, e.g. 8000 to 4000. Other levels keep the cache.
     */
    override fun yOffoO(level: Int) {
        if (level >= TRIM_MEMORY_BACKGROUND) {
            this.OOyyyfeyeO()
        } else if (level in TRIM_MEMORY_RUNNING_LOW until TRIM_MEMORY_UI_HIDDEN) {
            yOffoO.trimToSize(fyyyfoyoef / 2)
        }
    }

    override fun yofffOy(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = bitmap.allocationSize
        // A bitmap bigger than the whole budget cannot be held. The old entry for the key is
        // dropped first, so get no longer returns it.
        if (size <= yfoOy) {
            yOffoO.put(key, OOyyyfeyeO.OyfyOee(bitmap, extras, size))
        } else {
            yOffoO.remove(key)
            this.weakMemoryCache.yofffOy(key, bitmap, extras, size)
        }
    }

    fun OOyyyfeyeO() {
        yOffoO.evictAll()
    }

    /**
     * The size is stored once because LruCache needs sizeOf to stay the same while an entry is
     * cached.
     */
    class OyfyOee(val OyfyOee: Bitmap, val yOffoO: Map<String, Any>, val yofffOy: Int)
}
