/*
 * Splash screen that gates startup. New users first see the privacy screen, and the ad flow starts
 * only after they accept; declining closes the app. Ad logic waits three seconds. It then either
 * opens the main screen at once or waits seven more seconds for the native ad. `proceedToMain`,
 * guarded by `hasJumped`, opens the main screen at most once and requests the interstitial. An
 * interstitial LOADED event can trigger that jump early, and any CLOSE event finishes the splash.
 */
package com.norvezo.acceleration.fooeynet.ui.zhuye

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.adu.AdsSdk
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import com.norvezo.acceleration.fooeynet.fvm.AppMainVm
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.ui.menu.ActYinsi
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode
import unnamed.AdManager
import unnamed.AdPositionCache
import unnamed.ActQiDongBinding

class ActQiDong : BaseActivity() {
    /**
     * Inflating also sets the content view. Because the property is private and first read in
     * `onResume`, the layout appears then.
     */
    private val binding: ActQiDongBinding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActQiDongBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    private val viewModel:AppMainVm by viewModels()

    /**
     * Shared by the timer path, the LOADED event and the `canShowAd` branch, so the main screen
     * starts only once.
     */
    private var hasJumped = false
    /**
     * Starts as cold and becomes hot in `initAdLogic` on any launch after the first.
     */
    private var adPosition = AdsCacheData.AdPosition.INNER_SPLASH_COLD

    override fun initView() {
        // 新用户先展示隐私政策，等待用户确认后再加载广告
        if (MMKV.defaultMMKV().decodeBool("key_new_user", true)) {
            openPolicy()
            // `observeSticky` still delivers a privacy result posted before this observer was
            // registered.
            LiveEventBus.get("key_privacy_back", Boolean::class.java)
                .observeSticky(this) { isClick ->
                    onPrivacyResult(isClick)
                }
        } else {
            initAdLogic()
        }
    }


    private fun onPrivacyResult(isClick: Boolean) {
        if (isClick) initAdLogic() else finish()
    }

    private fun initAdLogic() {
        LiveEventBus.get(AdsCacheData.eventKey, AdsCacheData.AdEvent::class.java).observe(this) { event ->
            onAdStatusChanged(event)
        }
        // Clearing the flag here makes the next launch use the hot position.
        if (AdsCacheData.isFirstLaunch()) {
            AdsCacheData.setFirstLaunch(false)
        } else {
            adPosition = AdsCacheData.AdPosition.INNER_SPLASH_HOT
        }

        // Example: if the native ad is ready at 3 s, the jump happens then. Otherwise it happens
        // at 10 s, unless an interstitial LOADED event jumped earlier, in which case
        // `proceedToMain` returns at once.
        lifecycleScope.launch {
            delay(3000)

            if (AdsCacheData.adList.isNotEmpty()) {
                // When this position may not show an ad, go to main without the interstitial (unless
                // a LOADED event already did) and close the splash.
                if (!AdPositionCache.canShowAd(adPosition)) {
                    if (!hasJumped) {
                        hasJumped = true
                        startActivity(Intent(this@ActQiDong, ActZhuYe::class.java))
                    }
                    finish()
                } else {
                    if (AdManager.getInstance().isNativeReady()) {
                        // 原生广告已准备好，直接跳转
                        proceedToMain()
                    } else {
                        // 原生广告未就绪，再等待7秒后跳转
                        delay(7000)
                        proceedToMain()
                    }
                }
            } else {
                if (AdManager.getInstance().isNativeReady()) {
                    // 原生广告已准备好，直接跳转
                    proceedToMain()
                } else {
                    // 原生广告未就绪，再等待7秒后跳转
                    delay(7000)
                    proceedToMain()
                }
            }
        }
    }

    private fun onAdStatusChanged(event: AdsCacheData.AdEvent) {
        when (event.status) {
            AdsCacheData.AdStatus.LOADED -> {
                if (event.adType == AdsCacheData.AdType.AD_INTERSTITIAL) {
                    // Jumps before the timer finishes. The later timer call is then ignored by
                    // `hasJumped`.
                    proceedToMain()
                }
            }
            AdsCacheData.AdStatus.CLOSE -> {
                // Reacts to a CLOSE of any ad type, not only the interstitial.
                finish()
            }
            else -> { /* Do nothing */ }
        }
    }

    override fun initData() {
        FYApiRequest.apply {
            logInstallPosition(this@ActQiDong)
            getAppSet(this@ActQiDong)
        }
        //请求区域服务器
        viewModel.initServerList(this@ActQiDong)

        AdsSdk.getInstance().refreshAdConfig(this)
    }

    private fun proceedToMain() {
        if (hasJumped) return
        hasJumped = true

        val intent = Intent(this, ActZhuYe::class.java)
        startActivity(intent)

        // The splash is not finished here. It closes when the ad's CLOSE event arrives through
        // `onAdStatusChanged`.
        AdManager.getInstance().showInterstitialAd(this, adPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before `super.onCreate`, as the splash screen library requires.
        installSplashScreen()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        binding.animView.resumeAnimation()
    }


    override fun onStop() {
        // Pauses the animation before `super.onStop`, mirroring the resume in `onResume`.
        binding.animView.pauseAnimation()
        super.onStop()
    }

    // 启动页屏蔽返回键
    override fun onBackPressed() {
    }

    private fun openPolicy() {
        lifecycleScope.launch {
            // One-second pause before the privacy screen opens over the splash.
            delay(1000)
            startActivity(Intent(this@ActQiDong, ActYinsi::class.java))
        }
    }


}
