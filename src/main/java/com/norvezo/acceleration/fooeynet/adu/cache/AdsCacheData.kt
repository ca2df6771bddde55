package com.norvezo.acceleration.fooeynet.adu.cache

import android.text.TextUtils
import com.norvezo.acceleration.fooeynet.net.bean.HAdInfo

object AdsCacheData {

    enum class AdCachePosition() {
        INTERSTITIAL_CONNECTED,
        INTERSTITIAL_DISCONNECTED,
        NATIVE_CONNECTED,
        NATIVE_DISCONNECTED;
        /**
         * Shared per constant across the process. It stays "" until an update with non-blank text.
         */
        var value: String? = ""
            private set

        // Strips leading and trailing characters up to ' ' and keeps the result only if it is not empty
        fun updateValue(value: String) {
            // Example: "  id\n" becomes "id". Empty or all-blank input leaves value unchanged.
            var startIndex = 0
            var endIndex = value.length - 1
            var startFound = false
            while (startIndex <= endIndex) {
                val index = if (!startFound) startIndex else endIndex
                // Tabs, newlines and other control characters count as blank, not just spaces.
                val match = value[index] <= ' '
                if (!startFound) {
                    if (!match) startFound = true else startIndex++
                } else {
                    if (!match) break else endIndex--
                }
            }
            // The end is exclusive, hence the +1. When every character is blank, startIndex passes
            // endIndex and the result is empty.
            val result = value.subSequence(startIndex, endIndex + 1).toString()
            if (!TextUtils.isEmpty(result)) {
                this.value = result
            }
        }
    }

    enum class AdType(val value: Int) {
        AD_INTERSTITIAL(3),
        AD_NATIVE(0);
    }

    /**
     * Both constants start at 2, and value is var, so they can differ at runtime.
     */
    enum class NativeButtonStatus(var value: Int) {
        B_HOME(2),
        B_REPORT(2);
    }

    class AdEvent(
        // 广告加载状态
        val status: AdStatus,
        // 广告placement
        val adPosition: AdPosition,
        // 广告setting
        val adCachePosition: AdCachePosition,
        // 广告类型
        val adType: AdType
    )

    val eventKey = "event_key_ad_status"

    // 是否正在显示广告
    var adShowing = false

    // 是否点击加载广告
    var adClicked = false

    // 广告加载状态
    var adLoaded = false

    // 广告加载状态
    enum class AdStatus {
        LOADED,
        FAILED,
        SHOWED,
        CLICK,
        CLOSE
    }

    var adList: MutableList<HAdInfo> = mutableListOf()

    var adEnabled = true

    // One flag: set on CONNECTED, read while the connect interstitial is awaited, cleared when the result page opens
    private var connectAdPending = false
    fun pauseShowingAd() = connectAdPending
    fun setCanShowAd(pending: Boolean) { connectAdPending = pending }

    // True until the first splash of this process has run (cold vs hot start)
    private var firstLaunch = true
    fun isFirstLaunch() = firstLaunch
    fun setFirstLaunch(first: Boolean) { firstLaunch = first }

    // Set while the back-press tip is up
    private var backPressed = false
    fun setBackPressFlag(pressed: Boolean) { backPressed = pressed }

    fun checkShowingNativeAd() = adShowing

    /**
     * value is var, so a constant can be renumbered at runtime, as AdsSdk does for
     * INNER_CONNECT_BACK.
     */
    enum class AdPosition(var value: Int) {
        NULL(-1),
        NATIVE_HOME(4),               //home页
        NATIVE_REPORT(5),             //report页
        INNER_SPLASH_COLD(0),         //冷启动开屏广告
        INNER_SPLASH_HOT(6),          //热启动开屏广告，
        INNER_CONNECT_ENTER(1),       //连接时插屏广告
        INNER_CONNECT_BACK(166),         //连接后插屏广告
        INNER_CONNECT_STOP(2),        //断开时插屏广告
        INNER_BACK(8);            //退出application时

        companion object {
            /**
             * This matches against current values, so renumbering is followed. The first branch
             * wins when two share a value. Unknown values such as -1, or 166 after renumbering,
             * give "NULL".
             */
            fun nameOf(value: Int): String {
                //未定义name的广告统一返回NULL
                when (value) {
                    NATIVE_HOME.value -> return NATIVE_HOME.name
                    NATIVE_REPORT.value -> return NATIVE_REPORT.name
                    INNER_SPLASH_COLD.value -> return INNER_SPLASH_COLD.name
                    INNER_SPLASH_HOT.value -> return INNER_SPLASH_HOT.name
                    INNER_CONNECT_ENTER.value -> return INNER_CONNECT_ENTER.name
                    INNER_CONNECT_BACK.value -> return INNER_CONNECT_BACK.name
                    INNER_CONNECT_STOP.value -> return INNER_CONNECT_STOP.name
                    INNER_BACK.value -> return INNER_BACK.name
                }
                return NULL.name
            }
        }
    }
}
