/*
 * Keeps one interstitial ad ready per connection state, loading it through the Google Mobile Ads
 * SDK and tracking it in AdCache. refreshAd picks the cache position from FooeyConfig.state,
 * starts an InterstitialAdLoader when that position is empty, and discards a cached slot once it
 * has been shown or is over two minutes old. The loader's callbacks store the loaded ad in
 * AdCache, count shows and clicks in AdPositionCache, and post LOADED, FAILED, SHOWED, CLICK and
 * CLOSE events on LiveEventBus under AdsCacheData.eventKey. After a show, the slot leaves the
 * cache and a new load starts two seconds later, so the cycle repeats.
 */
package com.norvezo.acceleration.fooeynet.adu.manager

import android.content.Context
import com.blankj.utilcode.util.StringUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.adu.cache.AdCache
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.net.ext.debug
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdPositionCache
import unnamed.InterstitialCacheSlot
import unnamed.appScope

class InterstitialAdLoadManager {
    companion object {
        @Volatile
        private var instance: InterstitialAdLoadManager? = null

        fun getInstance(): InterstitialAdLoadManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = InterstitialAdLoadManager()
                    }
                }
            }
            return instance!!
        }
    }

    //缓存位刷新广告
   fun refreshAd(context: Context, adPosition: AdsCacheData.AdPosition) {

        // The cache position depends only on the connection state, not on adPosition, which is
        // just recorded on the new slot.
        val position = if (FooeyConfig.state == FooeyConfig.FYCState.CONNECTED) {
            AdsCacheData.AdCachePosition.INTERSTITIAL_CONNECTED
        } else {
            AdsCacheData.AdCachePosition.INTERSTITIAL_DISCONNECTED
        }

        val cacheDaoRead = AdCache.getCache(position)
        if (!AdCache.hasCache(position)) {
            val codeId = position.value
            // position.value serves as the ad unit id; when it is empty, nothing is loaded or
            // cached.
            if (StringUtils.isEmpty(codeId)) {
                return
            }

            val interstitialAd = InterstitialCacheSlot()
            interstitialAd.setAdId(codeId)
            interstitialAd.setAdPosition(adPosition)
            interstitialAd.setAdCachePosition(position)
            interstitialAd.setAdType(AdsCacheData.AdType.AD_INTERSTITIAL)
            // loadTime is taken when the request starts, not when the ad arrives, so the
            // two-minute age check below counts from the request.
            interstitialAd.setLoadTime(System.currentTimeMillis())

            InterstitialAdLoader(interstitialAd).loadAd(context)

            // This entry is put while the load is still running and holds a not-yet-loaded slot;
            // onAdLoaded later replaces it with a new entry, and onAdFailedToLoad removes it.
            val adsCache = AdCache.createCache(interstitialAd, Date().time)
            AdCache.putCache(interstitialAd.adCachePosition, adsCache)
        } else {
            // A cached slot is replaced when it has been shown or when more than 120000 ms have
            // passed since its loadTime; e.g. with loadTime at t=0 ms, a call at t=120001 ms
            // discards it, while one at t=120000 ms keeps it. Otherwise the call does nothing.
            if (cacheDaoRead?.slot != null && cacheDaoRead.slot.isShowed ||
                    (System.currentTimeMillis() - cacheDaoRead!!.slot!!.loadTime > 120000L)) {

                // Once the entry is removed, the recursive call can take the load branch and start
                // a fresh ad for the current connection state's position.
                AdCache.removeCache(position)
                refreshAd(context, adPosition)
            }

        }
    }


    /**
     * Inner class, so its callbacks can call the enclosing manager's refreshAd; each loader
     * handles one slot and the ad loaded into it.
     */
    inner class InterstitialAdLoader(val interstitialAd: InterstitialCacheSlot) {
        private val tag = "ADS_I"

        fun loadAd(context: Context) {
            interstitialAd.setLoading(true)

            "loadAd： ${interstitialAd.adId} -- ${interstitialAd.adPosition}".debug(tag)
            // Each load attempt is reported to FYApiRequest before the request is sent, with the
            // ad id and the request position's value.
            FYApiRequest.logAdCrave(context, interstitialAd.adId, interstitialAd.adPosition.value.toString())

            val adRequest = AdRequest.Builder().build()

            // load returns at once, and the result arrives later in onAdLoaded or
            // onAdFailedToLoad.
            InterstitialAd.load(context, interstitialAd.adId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    super.onAdLoaded(ad)
                    "onAdLoaded: ${interstitialAd.adId}  -- ${interstitialAd.adPosition}".debug(tag)
                    ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                        // The flag belongs to this one loaded ad, so only its first click is
                        // counted and posted.
                        private var clicked = false

                        override fun onAdImpression() {
                            super.onAdImpression()
                            "onAdImpression: ${interstitialAd.adId}  -- ${interstitialAd.adShowPosition}".debug(tag)
                        }

                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            "onAdDismissedFullScreenContent: ${interstitialAd.adId}  -- ${interstitialAd.adShowPosition}".debug(tag)

                            // adShowing is cleared on dismissal. Show, click and close events
                            // carry adShowPosition, while load events carry adPosition.
                            AdsCacheData.adShowing = false
                            LiveEventBus.get<Any>(AdsCacheData.eventKey)
                                    .post(AdsCacheData.AdEvent(
                                    AdsCacheData.AdStatus.CLOSE,
                                    interstitialAd.adShowPosition,
                                    interstitialAd.adCachePosition,
                                    AdsCacheData.AdType.AD_INTERSTITIAL))
                        }

                        override fun onAdFailedToShowFullScreenContent(error: AdError) {
                            super.onAdFailedToShowFullScreenContent(error)
                            "onAdFailedToShowFullScreenContent: ${interstitialAd.adId}  -- ${interstitialAd.adShowPosition}".debug(tag)

                        }

                        override fun onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent()
                            "onAdShowedFullScreenContent: ${interstitialAd.adId}  -- ${interstitialAd.adShowPosition}".debug(tag)
                            interstitialAd.setShowed(true)

                            // Removing the shown slot means a later refreshAd loads a new ad
                            // instead of reusing this one.
                            AdCache.removeCache(interstitialAd.adCachePosition)

                            // 求出已展示次数
                            AdPositionCache.addSecondaryCount(interstitialAd.adShowPosition, 1)
                            LiveEventBus.get<Any>(AdsCacheData.eventKey)
                                    .post(AdsCacheData.AdEvent(
                                    AdsCacheData.AdStatus.SHOWED,
                                    interstitialAd.adShowPosition,
                                    interstitialAd.adCachePosition,
                                    AdsCacheData.AdType.AD_INTERSTITIAL))
                            // 自动刷新
                            appScope.launch {
                                // The reload waits 2000 ms on appScope, then calls refreshAd on
                                // the main thread with the position the ad was shown at.
                                delay(2000)
                                withContext(Dispatchers.Main) {
                                    refreshAd(context, interstitialAd.adShowPosition)
                                }
                            }
                        }

                        override fun onAdClicked() {
                            super.onAdClicked()
                            if (clicked) return
                            "onAdClicked: ${interstitialAd.adId}  -- ${interstitialAd.adShowPosition}".debug(tag)

                            clicked = true
                            AdPositionCache.addPrimaryCount(interstitialAd.adShowPosition, 1)
                            LiveEventBus.get<Any>(AdsCacheData.eventKey)
                                    .post(AdsCacheData.AdEvent(
                                            AdsCacheData.AdStatus.CLICK,
                                            interstitialAd.adShowPosition,
                                            interstitialAd.adCachePosition,
                                            AdsCacheData.AdType.AD_INTERSTITIAL))
                        }
                    }

                    // Paid events are logged only when this slot's ad id equals the connected
                    // position's unit id, so the disconnected unit's revenue is not reported
                    // unless both ids are the same.
                    ad.setOnPaidEventListener { adValue: AdValue ->
                            //log
                            if (AdsCacheData.AdCachePosition.INTERSTITIAL_CONNECTED.value == interstitialAd.adId) {
                                FYApiRequest.logIpValue(context, interstitialAd.adId,
                                    interstitialAd.adType.value.toString(), adValue)
                            }
                        }

                    interstitialAd.setLoading(false)
                    interstitialAd.setLoaded(true)
                    interstitialAd.setAd(ad)
                    // A new entry stamped with the current time replaces the one put by refreshAd,
                    // now holding the loaded ad.
                    val adsCache = AdCache.createCache(interstitialAd, Date().time)
                    AdCache.putCache(interstitialAd.adCachePosition, adsCache)

                    LiveEventBus.get<Any>(AdsCacheData.eventKey)
                            .post(AdsCacheData.AdEvent(
                                    AdsCacheData.AdStatus.LOADED,
                                    interstitialAd.adPosition,
                                    interstitialAd.adCachePosition,
                                    AdsCacheData.AdType.AD_INTERSTITIAL))
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    "onAdFailedToLoad: ${interstitialAd.adId} -- ${interstitialAd.adPosition} -- ${error.message}".debug(tag)
                    // Removing the entry on failure empties the position, so the next refreshAd
                    // call retries the load.
                    AdCache.removeCache(interstitialAd.adCachePosition)

                    // Listeners get FAILED first; the failure's code and message are then reported
                    // to FYApiRequest.
                    LiveEventBus.get<Any>(AdsCacheData.eventKey)
                            .post(AdsCacheData.AdEvent(
                                    AdsCacheData.AdStatus.FAILED,
                                    interstitialAd.adPosition,
                                    interstitialAd.adCachePosition,
                                    AdsCacheData.AdType.AD_INTERSTITIAL))
                    //log
                    FYApiRequest.logAdFailure(context, interstitialAd.adId,
                        interstitialAd.adPosition.value.toString(), "code:${error.code} msg:${error.message}")
                }
            })
        }
    }
}
