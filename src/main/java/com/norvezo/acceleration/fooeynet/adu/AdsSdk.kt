/*
 * Singleton that sets up ads: initialize applies the connect-back position override, starts Mobile
 * Ads and sets its volume, while refreshAdConfig reloads ad configuration on an IO coroutine.
 */
package com.norvezo.acceleration.fooeynet.adu

import android.app.Application
import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.adu.config.AdsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ConnectBackConfig

class AdsSdk {

    companion object {
        @Volatile
        private var instance: AdsSdk? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the recheck inside synchronized stops two threads from both creating one.
         */
        fun getInstance(): AdsSdk {
            instance ?: run {
                synchronized(this) {
                    instance ?: AdsSdk().also { instance = it }
                }
            }
            return instance!!
        }
    }

    fun configureConnectBack() {
        if (ConnectBackConfig.isEnabled()) {
            // Changes the enum constant for the whole process, so nameOf then maps 202, not 166,
            // to INNER_CONNECT_BACK.
            AdsCacheData.AdPosition.INNER_CONNECT_BACK.value = 202
        }
    }

    fun refreshAdConfig(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            AdsRepository.getInstance().refreshAd(context)
        }
    }

    fun initialize(application: Application) {
        configureConnectBack()
        MobileAds.initialize(application) { }
        MobileAds.setAppVolume(0.3f)
    }
}
