// Stand-in for the Google Mobile Ads SDK's NativeAd and NativeAdOptions: a placeholder headline and call to action.
package com.google.android.gms.ads.nativead

import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.mainHandler
import com.google.android.gms.ads.zeroValue

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}

class NativeAd internal constructor(private val listener: AdListener?) {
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
