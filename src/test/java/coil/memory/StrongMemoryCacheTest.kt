/*
 * Tests the strong memory cache against a weak cache that records what it is given. Every bitmap
 * the strong cache lets go of should arrive there with its byte size: evicted, replaced, too
 * large, trimmed away, or never kept by the empty variant. Sizes are counted in units of one 10x10
 * ARGB_8888 allocation, so each capacity reads as a bitmap count.
 */
package coil.memory

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The LRU strong cache and the empty one. */
@RunWith(RobolectricTestRunner::class)
class StrongMemoryCacheTest {
    /**
     * Keeps each handed key and size in arrival order, so tests can assert both what left the
     * strong cache and when.
     */
    private class RecordingWeakCache : WeakMemoryCache {
        val handed = mutableListOf<Pair<MemoryCache.Key, Int>>()
        override fun set(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
            handed += key to size
        }
    }

    private fun bitmap(side: Int = 10) = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
    private val keys = (0..3).map { MemoryCache.Key("k$it") }

    @Test
    fun evictionsGoToTheWeakCache() {
        val unit = bitmap().allocationByteCount
        val weak = RecordingWeakCache()
        // The capacity holds exactly three unit bitmaps, so the fourth set must evict one.
        val cache = RealStrongMemoryCache(unit * 3, weak)
        val first = bitmap()
        cache.set(keys[0], first, mapOf("e" to 1))
        cache.set(keys[1], bitmap(), emptyMap())
        cache.set(keys[2], bitmap(), emptyMap())
        assertEquals(unit * 3, cache.size)
        assertEquals(unit * 3, cache.maxSize)
        assertSame(first, cache.get(keys[0])!!.bitmap) // also makes k0 the most recent
        assertEquals(mapOf<String, Any>("e" to 1), cache.get(keys[0])!!.extras)

        // The two gets made k0 the most recent, so k1 is now the least recent and is evicted to
        // make room.
        cache.set(keys[3], bitmap(), emptyMap())
        assertEquals(listOf(keys[1] to unit), weak.handed)
        assertNull(cache.get(keys[1]))

        cache.set(keys[2], bitmap(), emptyMap()) // replacing hands on the old bitmap
        assertEquals(keys[2] to unit, weak.handed.last())
    }

    @Test
    fun oversizeBitmapSkipsTheStrongCache() {
        val unit = bitmap().allocationByteCount
        val weak = RecordingWeakCache()
        val cache = RealStrongMemoryCache(unit * 3, weak)
        cache.set(keys[0], bitmap(), emptyMap())
        val big = bitmap(40)
        // A 40x40 bitmap is 16 units, above the 3-unit capacity. The old k0 entry is dropped and
        // both bitmaps go to the weak cache, leaving the strong cache empty.
        cache.set(keys[0], big, emptyMap())
        assertNull(cache.get(keys[0]))
        assertEquals(listOf(keys[0] to unit, keys[0] to big.allocationByteCount), weak.handed)
        assertEquals(0, cache.size)
    }

    @Test
    fun trimLevels() {
        val unit = bitmap().allocationByteCount
        val cache = RealStrongMemoryCache(unit * 4, RecordingWeakCache())
        keys.forEach { cache.set(it, bitmap(), emptyMap()) }
        // The test expects MODERATE and UI_HIDDEN to keep all four entries, RUNNING_LOW to halve
        // the size to 2 units, RUNNING_CRITICAL to cut it to 1, and BACKGROUND to clear it.
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE)
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertEquals(unit * 4, cache.size)
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        assertEquals(unit * 2, cache.size)
        assertNull(cache.get(keys[0])) // least recent went first
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        assertEquals(unit, cache.size)
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        assertEquals(0, cache.size)
    }

    @Test
    fun emptyCacheHandsEverythingOn() {
        val weak = RecordingWeakCache()
        // The empty variant keeps nothing: each set goes straight to the weak cache, and each get
        // returns null.
        val cache = EmptyStrongMemoryCache(weak)
        val b = bitmap()
        cache.set(keys[0], b, emptyMap())
        cache.trimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertNull(cache.get(keys[0]))
        assertEquals(listOf(keys[0] to b.allocationByteCount), weak.handed)
    }
}
