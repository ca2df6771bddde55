// Stand-in for the Google Mobile Ads SDK's InterstitialAd and its load callback: a placeholder interstitial.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.AD_UNIT_ID
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.invalidUnitId
import com.google.android.gms.ads.mainHandler
import com.google.android.gms.ads.zeroValue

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
        // The paid value is always zero here, where the SDK reports what the impression earned.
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
            // Unlike the SDK, which requests an ad over the network, this stub fetches nothing and
            // ignores the context and request: an id of the ad-unit form always loads, and any
            // other fails.
            mainHandler.post {
                if (!AD_UNIT_ID.matches(adUnitId)) callback.onAdFailedToLoad(invalidUnitId())
                else callback.onAdLoaded(InterstitialAd(adUnitId))
            }
        }
    }
}
