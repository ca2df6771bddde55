// Stand-in for the Google Mobile Ads SDK (play-services-ads): requests, errors, paid values, callbacks and the
// native-ad loader; placeholder ads for ids of the ad-unit form (any other id fails as an invalid request), fetches nothing, earns nothing.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }

// A shown ad's one paid event: zero value.
internal fun zeroValue() = AdValue(0L, "USD", 0)

// Only ids of the ad-unit form load; any other fails as an invalid request.
internal val AD_UNIT_ID = Regex("ca-app-pub-\\d+/\\d+")

internal fun invalidUnitId() = LoadAdError(1, "Invalid request")

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdValue(val valueMicros: Long, val currencyCode: String, val precisionType: Int)

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

abstract class AdListener {
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdLoader private constructor(
    private val adUnitId: String,
    private val onNativeAd: ((NativeAd) -> Unit)?,
    private val listener: AdListener?,
) {
    fun loadAd(request: AdRequest) {
        mainHandler.post {
            if (!AD_UNIT_ID.matches(adUnitId)) listener?.onAdFailedToLoad(invalidUnitId())
            else onNativeAd?.invoke(NativeAd(listener))
        }
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var onNativeAd: ((NativeAd) -> Unit)? = null
        private var listener: AdListener? = null
        private var options: NativeAdOptions? = null

        fun forNativeAd(onLoaded: (NativeAd) -> Unit) = apply { onNativeAd = onLoaded }
        fun withAdListener(adListener: AdListener) = apply { listener = adListener }
        fun withNativeAdOptions(nativeAdOptions: NativeAdOptions) = apply { options = nativeAdOptions }
        fun build() = AdLoader(adUnitId, onNativeAd, listener)
    }
}
