package com.norvezo.acceleration.fooeynet.adu.cache

import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdCachePosition
import java.util.concurrent.ConcurrentHashMap
import unnamed.AdCacheItem
import unnamed.InterstitialCacheSlot

// The one ad cache: one entry per cache position (a placeholder entry stands while a load is in flight).
object AdCache {

    class Entry(val slot: InterstitialCacheSlot?, val item: AdCacheItem?, val time: Long) {
        val interstitialSlot get() = slot
        val nativeSlot get() = item
    }

    private val entries = ConcurrentHashMap<AdCachePosition, Entry>()

    fun getCache(pos: AdCachePosition): Entry? = entries[pos]
    fun hasCache(pos: AdCachePosition) = entries.containsKey(pos)
    fun putCache(pos: AdCachePosition, entry: Entry) { entries[pos] = entry }
    fun removeCache(pos: AdCachePosition) { entries.remove(pos) }
    fun createCache(slot: InterstitialCacheSlot, time: Long) = Entry(slot, null, time)
    fun wrap(item: AdCacheItem, time: Long) = Entry(null, item, time)

    // Other names the callers use for the same store
    fun getEntry(pos: AdCachePosition) = getCache(pos)
    fun get(pos: AdCachePosition) = getCache(pos)
    fun contains(pos: AdCachePosition) = hasCache(pos)
    fun put(pos: AdCachePosition, entry: Entry) = putCache(pos, entry)
    fun remove(pos: AdCachePosition) = removeCache(pos)
}
