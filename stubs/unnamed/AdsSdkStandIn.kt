// Stand-in for the Google Mobile Ads SDK (play-services-ads) under the names the files import: placeholder ads for ids of the ad-unit form (any other id fails as an invalid request), fetches nothing, earns nothing.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.gms.ads.AdActivity

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

// A shown ad's one paid event: zero value.
private fun zeroValue() = AdValue(0L, "USD", 0)

// Only ids of the ad-unit form load; any other fails as an invalid request.
private val AD_UNIT_ID = Regex("ca-app-pub-\\d+/\\d+")

private fun invalidUnitId() = LoadAdError(1, "Invalid request")

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

class AdValue(private val micros: Long, private val currency: String, private val precisionType: Int) {
    fun valueMicros() = micros
    fun currencyCode() = currency
    fun precision() = precisionType
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

// A placeholder interstitial; show() opens AdActivity (full screen, with a close control) over the current page.
class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var paidListener: ((AdValue) -> Unit)? = null
    private var shown = false

    fun setOnPaidEventListener(listener: (AdValue) -> Unit) {
        paidListener = listener
    }

    fun show(activity: Activity) {
        if (shown) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(3, "The ad has already been shown."))
            return
        }
        shown = true
        showing = this
        activity.startActivity(Intent(activity, AdActivity::class.java))
    }

    internal fun onShown() {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdImpression()
        paidListener?.invoke(zeroValue())
    }

    internal fun onClicked() {
        fullScreenContentCallback?.onAdClicked()
    }

    internal fun onDismissed() {
        if (showing === this) showing = null
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        // The ad AdActivity presents.
        internal var showing: InterstitialAd? = null

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            mainHandler.post {
                if (!AD_UNIT_ID.matches(adUnitId)) callback.onAdFailedToLoad(invalidUnitId())
                else callback.onAdLoaded(InterstitialAd(adUnitId))
            }
        }
    }
}

// = com.google.android.gms.ads.AdListener
abstract class AdEventListener {
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}

// = com.google.android.gms.ads.nativead.NativeAd: a placeholder headline and call to action.
class AdNetworkConfig internal constructor(private val listener: AdEventListener?) {
    val headline = "Test ad"
    val callToAction = "Open"
    private var paidListener: ((AdValue) -> Unit)? = null
    private var impressed = false

    fun setOnPaidEventListener(listener: (AdValue) -> Unit) {
        paidListener = listener
    }

    // Stands in for NativeAdView.setNativeAd: the given views report clicks; the first
    // registration reports the impression and the paid event.
    fun registerView(vararg clickViews: View) {
        clickViews.forEach { v -> v.setOnClickListener { listener?.onAdClicked() } }
        if (impressed) return
        impressed = true
        mainHandler.post {
            listener?.onAdImpression()
            paidListener?.invoke(zeroValue())
        }
    }
}

class AdLoader private constructor(
    private val adUnitId: String,
    private val onNativeAd: ((AdNetworkConfig) -> Unit)?,
    private val listener: AdEventListener?,
) {
    fun loadAd(request: AdRequest) {
        mainHandler.post {
            if (!AD_UNIT_ID.matches(adUnitId)) listener?.onAdFailedToLoad(invalidUnitId())
            else onNativeAd?.invoke(AdNetworkConfig(listener))
        }
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var onNativeAd: ((AdNetworkConfig) -> Unit)? = null
        private var listener: AdEventListener? = null
        private var options: NativeAdOptions? = null

        fun forNativeAd(onLoaded: (AdNetworkConfig) -> Unit) = apply { onNativeAd = onLoaded }
        fun withAdListener(adListener: AdEventListener) = apply { listener = adListener }
        fun withNativeAdOptions(nativeAdOptions: NativeAdOptions) = apply { options = nativeAdOptions }
        fun build() = AdLoader(adUnitId, onNativeAd, listener)
    }
}
