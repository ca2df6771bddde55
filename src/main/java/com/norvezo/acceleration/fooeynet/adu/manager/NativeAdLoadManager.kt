/*
 * Keeps one native ad per connection state loaded in AdCache so it can be shown later. requestAd
 * picks the cache slot from FooeyConfig.state and starts a NativeAdLoader when the slot is empty,
 * stale or expired. Results arrive through the loader's callbacks, which update the shared
 * AdCacheItem and the cache and post AdEvent messages on LiveEventBus. After each impression the
 * slot is cleared and refilled two seconds later, so another ad is ready for the next display.
 */
package com.norvezo.acceleration.fooeynet.adu.manager

import android.content.Context
import com.blankj.utilcode.util.StringUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.adu.cache.AdCache
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdCachePosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdPosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdStatus
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdType
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.NativeButtonStatus
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.net.ext.debug
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date
import unnamed.AdCacheItem
import unnamed.AdPositionCache
import unnamed.appScope

// 原生广告加载管理器--广告管理
class NativeAdLoadManager {
    companion object {
        @Volatile
        private var instance: NativeAdLoadManager? = null

        fun getInstance(): NativeAdLoadManager {
            return instance ?: synchronized(this) {
                instance ?: NativeAdLoadManager().also { instance = it }
            }
        }
    }

    // 原生广告本地类,内部类
    inner class NativeAdLoader(val qNativeAd: AdCacheItem) {
        val mTag = "ADS_N"

        /**
         * Revenue is reported only for ads from the connected slot's unit id; paid events from the
         * disconnected slot are dropped.
         */
        private fun onPaidEvent(context: Context, value: AdValue) {
            // 记录原生广告的收益
            if (AdCachePosition.NATIVE_CONNECTED.value == qNativeAd.adId) {
                FYApiRequest.logIpValue(context, qNativeAd.adId, qNativeAd.adType.value.toString(), value)
            }
        }

        /**
         * Runs when the SDK delivers the ad, which replaces the placeholder entry that requestAd
         * put in the cache while the request was in flight.
         */
        private fun onAdLoaded(context: Context, ad: NativeAd) {
            "forNativeAd： ${qNativeAd.adId} -- ${qNativeAd.adPosition}".debug(mTag)
            ad.setOnPaidEventListener { adValue -> onPaidEvent(context, adValue) }
            // 更新广告状态
            qNativeAd.loaded  = false
            // loaded goes back to false because the request has finished; visible and config mark
            // the item as holding a displayable NativeAd.
            qNativeAd.visible = true
            qNativeAd.config  = ad
            // 创建广告数据
            val cacheData = AdCache.wrap(qNativeAd, Date().time)
            // Overwriting the same slot gives the entry a fresh wrap time, so listeners that get
            // the LOADED event find the real ad in the cache.
            AdCache.put(qNativeAd.adCachePosition, cacheData)
            // 广播
            LiveEventBus.get<Any>(AdsCacheData.eventKey).post(
                AdsCacheData.AdEvent(AdStatus.LOADED, qNativeAd.adPosition, qNativeAd.adCachePosition, qNativeAd.adType))
        }

        /**
         * Starts an asynchronous request; every result is reported through the callbacks below and
         * never through a return value.
         */
        fun loadAd(context: Context) {
            // Set before the request goes out and cleared only in onAdLoaded, so it stays true for
            // the whole request.
            qNativeAd.loaded = true
            "loadAd： ${qNativeAd.adId} -- ${qNativeAd.adPosition}".debug(mTag)
            FYApiRequest.logAdCrave(context, qNativeAd.adId, qNativeAd.adPosition.value.toString())

            val nOptions = NativeAdOptions.Builder().build()
            val request  = AdRequest.Builder().build()
            AdLoader.Builder(context, qNativeAd.adId)
                .forNativeAd{ onAdLoaded(context, it) }
                .withAdListener(object : AdListener() {
                    // One listener exists per load, so this flag limits click counting and the
                    // CLICK event to the first click on this ad.
                    private var clicked = false
                    override fun onAdImpression() {
                        super.onAdImpression()
                        "onAdImpression： ${qNativeAd.adId} -- ${qNativeAd.adShowPosition}".debug(mTag)
                        // 曝光之后，要重新请求
                        qNativeAd.expired= true
                        // A native ad counts as used after one impression, so the slot is emptied
                        // and the ad is marked expired for any code still holding the old entry.
                        AdCache.remove(qNativeAd.adCachePosition)
                        // 添加统计数量
                        AdPositionCache.addSecondaryCount(qNativeAd.adShowPosition, 1)
                        // 广播
                        LiveEventBus.get<Any>(AdsCacheData.eventKey).post(AdsCacheData.AdEvent(
                            AdStatus.SHOWED, qNativeAd.adShowPosition, qNativeAd.adCachePosition, qNativeAd.adType))

                        // The refill runs on the main thread after two seconds and calls requestAd
                        // again with the current connection state, which can fill the other slot.
                        appScope.launch {
                            // 延迟 2 秒后发起广告请求
                            delay(2 * 1000L)
                            withContext(Dispatchers.Main) { this@NativeAdLoadManager
                                .requestAd(context, qNativeAd.adShowPosition)
                            }
                        }
                    }

                    override fun onAdClosed() {
                        super.onAdClosed()
                        "onAdClosed： ${qNativeAd.adId} -- ${qNativeAd.adShowPosition}".debug(mTag)
                        // Only the cache entry is dropped on close; no refill is scheduled here.
                        AdCache.remove(qNativeAd.adCachePosition)
                    }

                    // Removing the placeholder lets a later requestAd try again instead of waiting
                    // for the two-minute age check.
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        "onAdFailedToLoad： ${qNativeAd.adId} -- ${qNativeAd.adPosition} -- ${error.message}".debug(mTag)
                        // 删除
                        AdCache.remove(qNativeAd.adCachePosition)
                        // 广播失败事件
                        LiveEventBus.get<Any>(AdsCacheData.eventKey).post(AdsCacheData.AdEvent(
                            AdStatus.FAILED, qNativeAd.adPosition, qNativeAd.adCachePosition, qNativeAd.adType))
                        // 记录失败
                        FYApiRequest
                            .logAdFailure(context,
                                qNativeAd.adId,
                                qNativeAd.adPosition.value.toString(),
                                "code:${error.code} msg:${error.message}")
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        // Repeat clicks on the same ad return here without counting again.
                        if(clicked) return
                        clicked = true
                        "onAdClicked： ${qNativeAd.adId} -- ${qNativeAd.adShowPosition}".debug(mTag)
                        // 添加统计数
                        AdPositionCache.addPrimaryCount(qNativeAd.adShowPosition, 1)
                        // 广播点击事件
                        LiveEventBus.get<Any>(AdsCacheData.eventKey).post(AdsCacheData.AdEvent(
                            AdStatus.CLICK, qNativeAd.adShowPosition, qNativeAd.adCachePosition, qNativeAd.adType))
                    }
                })
                .withNativeAdOptions(nOptions)
                .build()
                .loadAd(request)
        }
    }

    /**
     * Ensures the slot for the current connection state holds a usable ad or an in-flight request;
     * it does nothing while ads are disabled.
     */
    fun requestAd(context: Context, adPosition: AdPosition) {
        if (!AdsCacheData.adEnabled) {
            return
        }
        val adCachePosition = if (FooeyConfig.state != FYCState.CONNECTED)
            AdCachePosition.NATIVE_DISCONNECTED else AdCachePosition.NATIVE_CONNECTED
        val cacheData = AdCache.get(adCachePosition)
        if (!AdCache.contains(adCachePosition)) { // 数据不存在，请求广告加载
            val adUnitID = adCachePosition.value
            // If no unit id is set for this slot, no request is made.
            if (StringUtils.isEmpty(adUnitID)) return
            // 创建广告数据
            val nativeAd = AdCacheItem().apply {
                this.adCachePosition = adCachePosition
                this.adId = adUnitID
                this.adPosition = adPosition
                this.adType = AdType.AD_NATIVE
                this.timestamp = System.currentTimeMillis()
                // retryCount is filled with a NativeButtonStatus value that depends on the
                // connection state; it is not a counter here.
                this.retryCount = if(FooeyConfig.state != FYCState.CONNECTED)
                    NativeButtonStatus.B_HOME.value else NativeButtonStatus.B_REPORT.value
            }
            // 广告加载，注意：是异步请求
            NativeAdLoader(nativeAd).loadAd(context)
            // 创建广告数据
            val cacheData = AdCache.wrap(nativeAd, Date().time)
            // The placeholder is stored right away because the load finishes later, so a second
            // call in the meantime finds the slot filled and does not start a duplicate request.
            AdCache.put(nativeAd.adCachePosition, cacheData)
        } else { // 数据已存在
            // An entry is replaced when it is expired or older than 120,000 ms; for example, an
            // entry stamped at 1,000,000 and checked at 1,130,000 is 130,000 ms old and gets
            // reloaded.
            if(cacheData?.item?.expired == true || (System.currentTimeMillis() - cacheData!!.item!!.timestamp> 2 * 60 * 1000)) {
                AdCache.remove(adCachePosition)
                // After the removal the slot is empty, so this call goes into the load branch and
                // recurses only once.
                requestAd(context, adPosition)
            }
        }
    }
}
