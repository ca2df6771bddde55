/*
 * Routes ad display requests. Each show call first checks whether the position may show an ad. It
 * then tries the cached connected slot, then the disconnected slot. Only when both miss does it
 * ask the matching load manager to fetch an ad. State lives in AdCache entries and the shared
 * AdsCacheData.adShowing flag, and both show methods synchronize on the single instance.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.norvezo.acceleration.fooeynet.adu.cache.AdCache
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdCachePosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdPosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdType
import com.norvezo.acceleration.fooeynet.adu.manager.InterstitialAdLoadManager
import com.norvezo.acceleration.fooeynet.adu.manager.NativeAdLoadManager
import com.norvezo.acceleration.fooeynet.adu.widget.TemplateView
import com.norvezo.acceleration.fooeynet.net.ext.debug

class AdManager {

    companion object {
        /**
         * Volatile so a thread reading outside the lock sees a fully published instance.
         */
        @Volatile
        private var instance: AdManager? = null

        /**
         * Double-checked locking: the unlocked read skips the lock once created, and the recheck
         * inside it stops two threads each creating one.
         */
        fun getInstance(): AdManager =
            instance ?: synchronized(this) {
                instance ?: AdManager().also { instance = it }
            }
    }

    @Synchronized
    fun showInterstitialAd(activity: Activity, position: AdPosition) {
        // A rejected position returns without touching the cache or starting a load.
        if (!AdPositionCache.canShowAd(position)) return

        // The connected slot is preferred; the disconnected slot is tried only when it misses.
        if (tryShowInterstitialCached(activity, position, AdCachePosition.INTERSTITIAL_CONNECTED))
            return
        if (tryShowInterstitialCached(activity, position, AdCachePosition.INTERSTITIAL_DISCONNECTED))
            return

        // Both slots missed, so a refresh is requested and nothing is shown by this call.
        loadAd(activity, position, AdType.AD_INTERSTITIAL)
    }

    fun tryShowInterstitialCached(
        activity: Activity,
        position: AdPosition,
        cacheKey: AdCachePosition
    ): Boolean {
        val slot = AdCache.getEntry(cacheKey)?.interstitialSlot
        // Even a ready slot can yield a null ad from getAd, in which case control falls through to
        // the miss path.
        if (slot?.isReady() == true) {
            "Ready show".debug("ADI_SHOW")
            slot.getAd()?.let { ad ->
                AdsCacheData.adShowing = true
                slot.markShown(position)
                ad.show(activity)
                return true
            }
        }
        // Every miss path, including a ready slot with no ad, clears the shared adShowing flag.
        AdsCacheData.adShowing = false
        return false
    }


    @Synchronized
    fun showNativeAd(
        context: Context,
        position: AdPosition,
        adTemplate: TemplateView,
        canShow: Boolean
    ): Boolean {
        if (!AdPositionCache.canShowAd(position)) {
            AdViewHelper.clear(adTemplate)
            return false
        }

        if (tryFillNativeAd(adTemplate, position, AdCachePosition.NATIVE_CONNECTED))
            return true

        // The disconnected slot is consulted only when canShow is true; otherwise a connected miss
        // goes straight to loading.
        if (canShow && tryFillNativeAd(adTemplate, position, AdCachePosition.NATIVE_DISCONNECTED))
            return true

        // A load is requested but false is still returned, so the caller knows nothing was filled
        // this time.
        loadAd(context, position, AdType.AD_NATIVE)
        return false
    }

    fun tryFillNativeAd(
        adTemplate: TemplateView,
        position: AdPosition,
        cacheKey: AdCachePosition
    ): Boolean {
        if (!AdCache.hasCache(cacheKey)) return false

        val slot = AdCache.getEntry(cacheKey)?.nativeSlot
        val ad = slot?.getNativeAd()

        // All four must hold: a slot, an ad, visible set and expired unset.
        if (slot != null && ad != null && slot.visible && !slot.expired) {
            AdViewHelper.prepare(adTemplate)
            slot.position = position
            // The ad is read again; a null here returns false after prepare and the position
            // update have already run.
            val nativeAd = slot.getNativeAd() ?: return false
            adTemplate.setStyles(
                AdStyles.Builder()
                    .setBackground(ColorDrawable(Color.TRANSPARENT))
                    .build().run {
                        // The layout choice comes from the slot's retryCount.
                        setLayout(slot.retryCount)
                        setTheme(5)
                        this
                    }
            )
            adTemplate.setNativeAd(nativeAd)
            return true
        }
        return false
    }


    fun loadAd(
        context: Context,
        adPosition: AdPosition,
        adType: AdType
    ) {
        // Only these two ad types start a load; any other AdType does nothing.
        when(adType) {
            AdType.AD_INTERSTITIAL -> {
                InterstitialAdLoadManager.getInstance().refreshAd(context, adPosition)
            }
            AdType.AD_NATIVE -> {
                NativeAdLoadManager.getInstance().requestAd(context, adPosition)
            }
            else -> {}
        }

    }

    fun isInterstitialReady(): Boolean =
        AdCache.getEntry(AdCachePosition.INTERSTITIAL_CONNECTED)?.interstitialSlot?.isReady() == true
                || AdCache.getEntry(AdCachePosition.INTERSTITIAL_DISCONNECTED)?.interstitialSlot?.isReady() == true

    fun isNativeReady(): Boolean {
        val slot = AdCache.getEntry(AdCachePosition.NATIVE_CONNECTED)?.nativeSlot
        // Only the connected slot's visible flag is checked, not expiry or ad presence; a missing
        // entry or slot gives false.
        return slot?.visible ?: false
    }
}
