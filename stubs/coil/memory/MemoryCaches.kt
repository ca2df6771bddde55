// Stand-in for coil's memory-cache contracts: MemoryCache (Key, Value = yOffoO), StrongMemoryCache (fyyyfoyoef), WeakMemoryCache (oOoOOf).
package coil.memory

import android.graphics.Bitmap

interface MemoryCache {
    data class Key(val key: String, val extras: Map<String, String> = emptyMap())

    data class yOffoO(val bitmap: Bitmap, val extras: Map<String, Any> = emptyMap())
}

/** Strong cache: get (OyfyOee), trimMemory (yOffoO), set (yofffOy). */
interface fyyyfoyoef {
    fun OyfyOee(key: MemoryCache.Key): MemoryCache.yOffoO?
    fun yOffoO(level: Int)
    fun yofffOy(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>)
}

/** Weak cache: set (yofffOy). */
interface oOoOOf {
    fun yofffOy(key: MemoryCache.Key, bitmap: Bitmap, extras: Map<String, Any>, size: Int)
}
