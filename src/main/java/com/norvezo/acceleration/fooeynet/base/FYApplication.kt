/*
 * Runs app-wide setup once when the process starts. Storage, event bus, HTTP client and ad SDK are
 * initialized in that order, then a silent notification channel is registered. Proxy configuration
 * is loaded in a background coroutine. The application object is kept in a static field so other
 * code can reach it without a Context.
 */
package com.norvezo.acceleration.fooeynet.base

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.adu.AdsSdk

import de.blinkt.openvpn.api.AppRestrictions
import de.blinkt.openvpn.core.StatusListener

import kotlinx.coroutines.launch

import unnamed.appScope
import unnamed.initLiveEventBus
import unnamed.initMmkv
import unnamed.initRxHttp
import unnamed.NotificationHelper

class FYApplication : Application() {
    fun createNotificationChannel2(context: Context) {
        try {
            // Notification channels exist only from API 26, so older versions create nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    NotificationHelper.CHANNEL_ID,
                    getString(R.string.bh),
                    NotificationManager.IMPORTANCE_MIN
                )
                notificationChannel.enableLights(false)
                notificationChannel.setShowBadge(false)
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
                notificationChannel.setSound(null, null)
                val notificationManager = context.getSystemService(
                    NotificationManager::class.java
                )
                notificationManager.createNotificationChannel(notificationChannel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any other setup runs.
        instance = this
        initMmkv()
        initLiveEventBus()
        initRxHttp()
        AdsSdk.getInstance().initialize(this)
        createNotificationChannel2(this)
        initProxyConfig(this)
    }

    fun initProxyConfig(context: Context) {
        // Launched on appScope, so onCreate returns before the status listener and restriction
        // check finish.
        appScope.launch {
            StatusListener().init(context)
            AppRestrictions.getInstance(context).checkRestrictions(context)
        }
    }

    companion object {
        /**
         * Reading this before onCreate has run throws, because the lateinit property is still
         * unset.
         */
        lateinit var instance: Application
    }
}
