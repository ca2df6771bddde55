/*
 * Fetches the ad configuration list from the server when the shared cache is empty, then preloads
 * one interstitial and one native ad on the main thread. updatePositions goes through the cached
 * list and keeps only entries whose show flag is 1. For each kept entry it writes a per-position
 * JSON record into an MMKV store and routes the ad id into a connected or disconnected cache slot.
 * removeStalePositions then deletes the stored records of all known positions that were not kept.
 * Access goes through a lazily created singleton.
 */
package com.norvezo.acceleration.fooeynet.adu.config

import android.content.Context
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.net.bean.HAdInfo
import com.norvezo.acceleration.fooeynet.net.ext.debug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AdManager
import unnamed.AdPositionRecord

class AdsRepository private constructor() {

    /**
     * Positions kept in the latest updatePositions pass; it is cleared at the start of each pass,
     * so it reflects only the current list.
     */
    private var positions = ArrayList<Int>()
    /**
     * Keyed by the position number as text, so position 5 becomes "5"; a later entry with the same
     * position replaces an earlier one.
     */
    private val adInfoMap = mutableMapOf<String,HAdInfo>()

    /**
     * 刷新广告
     */
    suspend fun refreshAd(context: Context){
        // Fetches only when the cache is empty; a null or empty response leaves the cache and
        // positions unchanged.
        if (AdsCacheData.adList.isEmpty()) {
            FYApiRequest.fetchAdList(context)?.let {
                if (it.isNotEmpty()) {
                    AdsCacheData.adList = ArrayList(it)
                    updatePositions()
                }
            }
        }

        // If the list is still empty, there is nothing to configure, so no ad requests are made.
        if (AdsCacheData.adList.isEmpty()) {
            return
        }

        // Both preloads run on the main dispatcher, interstitial first.
        withContext(Dispatchers.Main) {
            AdManager.getInstance().loadAd(
                context,
                AdsCacheData.AdPosition.NULL, AdsCacheData.AdType.AD_INTERSTITIAL
            )
            AdManager.getInstance().loadAd(
                context,
                AdsCacheData.AdPosition.NULL, AdsCacheData.AdType.AD_NATIVE
            )
        }
    }

    /**
     * 刷新广告缓存数据
     */
    fun updatePositions(){
        // Clearing first ensures that a position disabled in the new list no longer counts as
        // kept.
        positions.clear()
        adInfoMap.clear()
        AdsCacheData.adList.forEach { info ->
            val position = info.position
            if (info.show == 1) {
                positions.add(position)
                // The record is saved before the type switch, so entries of other types are stored
                // too.
                saveAdConfig(info,position,info.type)
                adInfoMap[position.toString()] = info

                when (info.type) {
                    AdsCacheData.AdType.AD_INTERSTITIAL.value -> {
                        // The three INNER_CONNECT positions feed the connected slot; any other
                        // interstitial position overwrites the disconnected slot, so the last such
                        // entry in list order wins.
                        if (info.position == AdsCacheData.AdPosition.INNER_CONNECT_ENTER.value
                            || info.position == AdsCacheData.AdPosition.INNER_CONNECT_BACK.value
                            || info.position == AdsCacheData.AdPosition.INNER_CONNECT_STOP.value) {
                            AdsCacheData.AdCachePosition.INTERSTITIAL_CONNECTED.updateValue(info.adId)
                        } else {
                            AdsCacheData.AdCachePosition.INTERSTITIAL_DISCONNECTED.updateValue(info.adId)
                        }
                    }
                    AdsCacheData.AdType.AD_NATIVE.value -> {
                        if (info.position == AdsCacheData.AdPosition.NATIVE_REPORT.value) {
                            AdsCacheData.AdCachePosition.NATIVE_CONNECTED.updateValue(info.adId)
                            AdsCacheData.NativeButtonStatus.B_REPORT.value = info.status
                        } else {
                            AdsCacheData.AdCachePosition.NATIVE_DISCONNECTED.updateValue(info.adId)
                            AdsCacheData.NativeButtonStatus.B_HOME.value = info.status
                        }
                    }
                }
            }
        }

        // Must run after the loop, because it compares against the positions just collected.
        removeStalePositions()
    }

    fun removeStalePositions() {
        val allPositions = mutableListOf<Int>().apply {
            AdsCacheData.AdPosition.values().forEach {
                add(it.value)
            }
        }

        // Removes kept positions from the full enum list, leaving the stale ones; contains is
        // checked first, so duplicates are harmless.
        for (loadedPosition in positions) {
            if (allPositions.contains(loadedPosition)) {
                allPositions.remove(loadedPosition)
            }
        }

        val db  = MMKV.mmkvWithID("position_admob_ads_settings")
        for (stalePosition in allPositions) {
            // A failure for one key is printed, and the loop continues with the next one.
            try {
                val key = AdsCacheData.AdPosition.nameOf(stalePosition)
                db.remove(key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a fresh record from the server fields, then copies the four timestamps from any
     * stored record under the same key, so a refresh does not reset them. A missing key gives a
     * null old record, and the defaults stay. Any exception skips saving this position only.
     */
    fun saveAdConfig(adInfo: HAdInfo, position: Int, type: Int) {
        val newRecord = AdPositionRecord().apply {
            adId = adInfo.adId
            this.type = type
            this.position = position
            adStatus = adInfo.status
            showNum = adInfo.showNum
            clickNum = adInfo.clickNum
        }
        try {
            val db  = MMKV.mmkvWithID("position_admob_ads_settings")
            // The key is the enum name, the same key that removeStalePositions deletes.
            val positionKey = AdsCacheData.AdPosition.nameOf(position)
            val json = db.decodeString(positionKey)
            val old = Gson().fromJson(json, AdPositionRecord::class.java)
            if (old != null) {
                newRecord.showTime = old.showTime
                newRecord.clickTime = old.clickTime
                newRecord.loadTime = old.loadTime
                newRecord.reportTime = old.reportTime
            }
            val saveJson = Gson().toJson(newRecord)
            db.encode(positionKey,saveJson)
            "$positionKey --- $saveJson".debug("ADS_POSITION_CONFIG")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var instance: AdsRepository? = null
        /**
         * Reads the volatile field first, then checks again inside synchronized, so at most one
         * instance is created.
         */
        fun getInstance(): AdsRepository =
            instance ?: synchronized(this) {
                instance ?: AdsRepository().also { instance = it }
            }
    }
}
