package coil.memory

import android.content.ComponentCallbacks2
import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The LRU strong cache (OOyyyfeyeO) and the empty one (OyfyOee). */
@RunWith(RobolectricTestRunner::class)
class StrongMemoryCacheTest {
    private class RecordingWeakCache : oOoOOf {
        val handed = mutableListOf<Pair<MemoryCache.Key, Int>>()
        override fun yofffOy(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int) {
            handed += key to size
        }
    }

    private fun bitmap(side: Int = 10) = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
    private val keys = (0..3).map { MemoryCache.Key("k$it") }

    @Test
    fun evictionsGoToTheWeakCache() {
        val unit = bitmap().allocationByteCount
        val weak = RecordingWeakCache()
        val cache = OOyyyfeyeO(unit * 3, weak)
        val first = bitmap()
        cache.yofffOy(keys[0], first, mapOf("e" to 1))
        cache.yofffOy(keys[1], bitmap(), emptyMap())
        cache.yofffOy(keys[2], bitmap(), emptyMap())
        assertEquals(unit * 3, cache.fyyyfoyoef)
        assertEquals(unit * 3, cache.yfoOy)
        assertSame(first, cache.OyfyOee(keys[0])!!.bitmap) // also makes k0 the most recent
        assertEquals(mapOf<String, Any>("e" to 1), cache.OyfyOee(keys[0])!!.extras)

        cache.yofffOy(keys[3], bitmap(), emptyMap())
        assertEquals(listOf(keys[1] to unit), weak.handed)
        assertNull(cache.OyfyOee(keys[1]))

        cache.yofffOy(keys[2], bitmap(), emptyMap()) // replacing hands on the old bitmap
        assertEquals(keys[2] to unit, weak.handed.last())
    }

    @Test
    fun oversizeBitmapSkipsTheStrongCache() {
        val unit = bitmap().allocationByteCount
        val weak = RecordingWeakCache()
        val cache = OOyyyfeyeO(unit * 3, weak)
        cache.yofffOy(keys[0], bitmap(), emptyMap())
        val big = bitmap(40)
        cache.yofffOy(keys[0], big, emptyMap())
        assertNull(cache.OyfyOee(keys[0]))
        assertEquals(listOf(keys[0] to unit, keys[0] to big.allocationByteCount), weak.handed)
        assertEquals(0, cache.fyyyfoyoef)
    }

    @Test
    fun trimLevels() {
        val unit = bitmap().allocationByteCount
        val cache = OOyyyfeyeO(unit * 4, RecordingWeakCache())
        keys.forEach { cache.yofffOy(it, bitmap(), emptyMap()) }
        cache.yOffoO(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE)
        cache.yOffoO(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        assertEquals(unit * 4, cache.fyyyfoyoef)
        cache.yOffoO(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        assertEquals(unit * 2, cache.fyyyfoyoef)
        assertNull(cache.OyfyOee(keys[0])) // least recent went first
        cache.yOffoO(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        assertEquals(unit, cache.fyyyfoyoef)
        cache.yOffoO(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND)
        assertEquals(0, cache.fyyyfoyoef)
    }

    @Test
    fun emptyCacheHandsEverythingOn() {
        val weak = RecordingWeakCache()
        val cache = OyfyOee(weak)
        val b = bitmap()
        cache.yofffOy(keys[0], b, emptyMap())
        cache.yOffoO(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
        assertNull(cache.OyfyOee(keys[0]))
        assertEquals(listOf(keys[0] to b.allocationByteCount), weak.handed)
    }
}
