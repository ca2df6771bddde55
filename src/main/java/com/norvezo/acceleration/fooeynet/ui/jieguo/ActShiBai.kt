/*
 * Shows the screen offered after a connection attempt fails and lets the user recover from it. A
 * native ad is placed in the layout. The user can ask for an automatic reconnect, go to ActXuanze
 * to pick something manually, or go back. Every one of these actions finishes this activity.
 */
package com.norvezo.acceleration.fooeynet.ui.jieguo

import android.content.Intent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import com.norvezo.acceleration.fooeynet.ui.xuanze.ActXuanze
import unnamed.ActShiBaiBinding
import unnamed.AdManager
import unnamed.hide
import unnamed.onClickDebounced
import unnamed.show

class ActShiBai : BaseActivity() {

    /**
     * Inflating the binding also calls setContentView, so the layout only appears once the binding
     * is first used, which happens in initView.
     */
    private val binding: ActShiBaiBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActShiBaiBinding.inflate(layoutInflater).apply { setContentView(root) }
    }

    private fun loadNativeAd() {
        val templateView = binding.templateView
        val isSuccess = AdManager.getInstance().showNativeAd(
            this,
            AdsCacheData.AdPosition.NATIVE_REPORT,
            templateView,
            true
        )
        // The ad container is shown only when showNativeAd reports success, so a missing ad leaves
        // no empty frame.
        if (isSuccess) binding.layoutAd.show() else binding.layoutAd.hide()
    }

    override fun initData() {

    }

    override fun initView() {
        // 加载原生广告（连接失败页面）
        loadNativeAd()

        binding.autoConnectButton.setOnClickListener {
            // This screen does not reconnect by itself. It posts true under "key_auto_connect" for
            // whichever observer listens, then closes.
            LiveEventBus.get<Boolean>("key_auto_connect").post(true)
            finish()
        }

        binding.selectButton.setOnClickListener {
            val intent = Intent(this, ActXuanze::class.java)
            startActivity(intent)
            // Finishing after starting ActXuanze means pressing back there does not return to this
            // screen.
            finish()
        }

        binding.backIcon.onClickDebounced {
            finish()
        }
    }
}
