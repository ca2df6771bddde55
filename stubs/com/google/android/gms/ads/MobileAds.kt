// Stand-in for the Google Mobile Ads SDK's MobileAds (play-services-ads): nothing to start, fetches nothing.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    // Volume for ads' sound; the placeholders play none.
    @Volatile
    private var volume = 1f

    @JvmStatic
    fun initialize(context: Context, onComplete: () -> Unit) {
        Handler(Looper.getMainLooper()).post(onComplete)
    }

    @JvmStatic
    fun setAppVolume(volume: Float) {
        this.volume = volume
    }
}
