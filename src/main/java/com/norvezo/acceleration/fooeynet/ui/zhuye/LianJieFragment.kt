package com.norvezo.acceleration.fooeynet.ui.zhuye

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.ui.jieguo.ActJieGuo
import com.norvezo.acceleration.fooeynet.ui.jieguo.ActShiBai
import java.io.Serializable
import kotlinx.coroutines.launch
import unnamed.AdManager
import unnamed.BaseFragment

class LianJieFragment : BaseFragment() {

    // Set once the timeout timer has run out
    private var isTimerFinished = false

    /**
     * Maps a connection result to a page and an interstitial: 1 opens ActJieGuo with
     * INNER_CONNECT_ENTER, 4 opens ActJieGuo with INNER_CONNECT_STOP, and every other value (0,
     * negatives and unknown codes included) opens ActShiBai with INNER_CONNECT_STOP.
     */
    private fun openConnectResultPage(resultType: Int) {
        // Runs in the fragment's lifecycleScope, so the coroutine is cancelled once the view owner
        // is destroyed and no page or ad is started for a dead fragment.
        lifecycleScope.launch {
            when (resultType) {
                1 -> {
                    // Result 1 opens the result page with the connect-enter ad
                    activity?.let { act ->
                        val intent = Intent(act, ActJieGuo::class.java).apply {
                            arrayListOf<Pair<String, Any>>().forEach { (key, value) ->
                                when (value) {
                                    is Int -> putExtra(key, value)
                                    is Byte -> {
                                        putExtra(key, value)
                                    }
                                    is Char -> {
                                        putExtra(key, value)
                                    }
                                    is Short -> {
                                        putExtra(key, value)
                                    }
                                    is Boolean -> putExtra(key, value)
                                    is Long -> putExtra(key, value)
                                    is Float -> putExtra(key, value)
                                    is Double -> putExtra(key, value)
                                    is String -> putExtra(key, value)
                                    is CharSequence -> {
                                        putExtra(key, value)
                                    }
                                    is Parcelable -> {
                                        putExtra(key, value)
                                    }
                                    is Array<*> -> {
                                        putExtra(key, value as Serializable)
                                    }
                                    is ArrayList<*> -> {
                                        putExtra(key, value as Serializable)
                                    }
                                    is Serializable -> {
                                        putExtra(key, value)
                                    }
                                    is BooleanArray -> {
                                        putExtra(key, value)
                                    }
                                    is ByteArray -> {
                                        putExtra(key, value)
                                    }
                                    is ShortArray -> {
                                        putExtra(key, value)
                                    }
                                    is CharArray -> {
                                        putExtra(key, value)
                                    }
                                    is IntArray -> {
                                        putExtra(key, value)
                                    }
                                    is LongArray -> {
                                        putExtra(key, value)
                                    }
                                    is FloatArray -> {
                                        putExtra(key, value)
                                    }
                                    is DoubleArray -> {
                                        putExtra(key, value)
                                    }
                                    is Bundle -> {
                                        putExtra(key, value)
                                    }
                                    is Intent -> {
                                        putExtra(key, value)
                                    }
                                    else -> {}
                                }
                            }
                        }
                        // The result page is started before the interstitial is requested, so the
                        // ad is shown over the new page rather than the other way round. If the
                        // fragment has no activity, neither the page nor the ad appears.
                        startActivity(intent)
                    }
                    // The activity is read again rather than reused from the block above, so the
                    // ad call needs its own null check and is skipped on its own when the fragment
                    // is detached.
                    activity?.let { act ->
                        val adManager = AdManager.getInstance()
                        // ENTER is used only for result 1. Results 4 and failures share the STOP
                        // position.
                        adManager.showInterstitialAd(act, AdsCacheData.AdPosition.INNER_CONNECT_ENTER)
                    }
                }
                // Result 4 reaches the same page as result 1, and only the ad position tells them
                // apart.
                4 -> {
                    // Result 4 opens the result page with the connect-stop ad
                    activity?.let { act ->
                        val intent = Intent(act, ActJieGuo::class.java).apply {
                            arrayListOf<Pair<String, Any>>().forEach { (key, value) ->
                                when (value) {
                                    is Int -> putExtra(key, value)
                                    is Byte -> {
                                        putExtra(key, value)
                                    }
                                    is Char -> {
                                        putExtra(key, value)
                                    }
                                    is Short -> {
                                        putExtra(key, value)
                                    }
                                    is Boolean -> putExtra(key, value)
                                    is Long -> putExtra(key, value)
                                    is Float -> putExtra(key, value)
                                    is Double -> putExtra(key, value)
                                    is String -> putExtra(key, value)
                                    is CharSequence -> {
                                        putExtra(key, value)
                                    }
                                    is Parcelable -> {
                                        putExtra(key, value)
                                    }
                                    is Array<*> -> {
                                        putExtra(key, value as Serializable)
                                    }
                                    is ArrayList<*> -> {
                                        putExtra(key, value as Serializable)
                                    }
                                    is Serializable -> {
                                        putExtra(key, value)
                                    }
                                    is BooleanArray -> {
                                        putExtra(key, value)
                                    }
                                    is ByteArray -> {
                                        putExtra(key, value)
                                    }
                                    is ShortArray -> {
                                        putExtra(key, value)
                                    }
                                    is CharArray -> {
                                        putExtra(key, value)
                                    }
                                    is IntArray -> {
                                        putExtra(key, value)
                                    }
                                    is LongArray -> {
                                        putExtra(key, value)
                                    }
                                    is FloatArray -> {
                                        putExtra(key, value)
                                    }
                                    is DoubleArray -> {
                                        putExtra(key, value)
                                    }
                                    is Bundle -> {
                                        putExtra(key, value)
                                    }
                                    is Intent -> {
                                        putExtra(key, value)
                                    }
                                    else -> {}
                                }
                            }
                        }
                        startActivity(intent)
                    }
                    activity?.let { act ->
                        val adManager = AdManager.getInstance()
                        // Same position as the failure branch, so results 4 and failures draw from
                        // one ad slot.
                        adManager.showInterstitialAd(act, AdsCacheData.AdPosition.INNER_CONNECT_STOP)
                    }
                }
                else -> {
                    // Any other result opens the failure page with the connect-stop ad
                    activity?.let { act ->
                        val intent = Intent(act, ActShiBai::class.java).apply {
                            arrayListOf<Pair<String, Any>>().forEach { (key, value) ->
                                when (value) {
                                    is Int -> putExtra(key, value)
                                    is Byte -> {
                                        putExtra(key, value)
                                    }
                                    is Char -> {
                                        putExtra(key, value)
                                    }
                                    is Short -> {
                                        putExtra(key, value)
                                    }
                                    is Boolean -> putExtra(key, value)
                                    is Long -> putExtra(key, value)
                                    is Float -> putExtra(key, value)
                                    is Double -> putExtra(key, value)
                                    is String -> putExtra(key, value)
                                    is CharSequence -> {
                                        putExtra(key, value)
                                    }
                                    is Parcelable -> {
                                        putExtra(key, value)
                                    }
                                    is Array<*> -> {
                                        putExtra(key, value as Serializable)
                                    }
                                    is ArrayList<*> -> {
                                        putExtra(key, value as Serializable)
                                    }
                                    is Serializable -> {
                                        putExtra(key, value)
                                    }
                                    is BooleanArray -> {
                                        putExtra(key, value)
                                    }
                                    is ByteArray -> {
                                        putExtra(key, value)
                                    }
                                    is ShortArray -> {
                                        putExtra(key, value)
                                    }
                                    is CharArray -> {
                                        putExtra(key, value)
                                    }
                                    is IntArray -> {
                                        putExtra(key, value)
                                    }
                                    is LongArray -> {
                                        putExtra(key, value)
                                    }
                                    is FloatArray -> {
                                        putExtra(key, value)
                                    }
                                    is DoubleArray -> {
                                        putExtra(key, value)
                                    }
                                    is Bundle -> {
                                        putExtra(key, value)
                                    }
                                    is Intent -> {
                                        putExtra(key, value)
                                    }
                                    else -> {}
                                }
                            }
                        }
                        startActivity(intent)
                    }
                    // The failure page still gets an interstitial, at the STOP position.
                    activity?.let { act ->
                        val adManager = AdManager.getInstance()
                        adManager.showInterstitialAd(act, AdsCacheData.AdPosition.INNER_CONNECT_STOP)
                    }
                }
            }
        }
    }

    /**
     * Timeout timer
     */
    class TimeoutTimer(
        millisInFuture: Long,
        private val fragment: LianJieFragment
    ) : CountDownTimer(millisInFuture, 1000) {

        /**
         * Nothing is done per tick, and only the end of the countdown matters. The 1000 ms
         * interval therefore has no effect on the result.
         */
        override fun onTick(millisUntilFinished: Long) {
        }

        /**
         * This class only ever sets the flag to true and never resets it. A fresh connection
         * attempt has to clear it elsewhere before starting a new timer. The timer holds a strong
         * reference to the fragment, so it has to be cancelled if the fragment must not be touched
         * after it goes away.
         */
        override fun onFinish() {
            fragment.isTimerFinished = true
        }
    }
}
