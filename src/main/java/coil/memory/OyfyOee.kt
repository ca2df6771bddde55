package coil.memory

import android.graphics.Bitmap
import unnamed.allocationSize

/**
 * This holds nothing itself: lookups always miss, trims do nothing, and every set goes straight to
 * the delegate.
 */
class OyfyOee(private val OyfyOee: oOoOOf) : fyyyfoyoef {

    override fun OyfyOee(key: MemoryCache.Key): MemoryCache.yOffoO? = null

    override fun yOffoO(level: Int) {}

    override fun yofffOy(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>) {
        val size = bitmap.allocationSize
        this.OyfyOee.yofffOy(key, bitmap, extras, size)
    }
}
