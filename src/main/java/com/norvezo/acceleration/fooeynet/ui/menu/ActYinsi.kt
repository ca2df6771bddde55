/*
 * Shows scrollable privacy text and reports the user's choice on the key_privacy_back event: back
 * posts false, while agreeing posts true and also sets key_new_user to false.
 */
package com.norvezo.acceleration.fooeynet.ui.menu

import android.text.method.ScrollingMovementMethod
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import unnamed.ActYinsiBinding
import unnamed.clickNet

/**
 * 隐私
 */
class ActYinsi : BaseActivity() {

    private val binding: ActYinsiBinding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActYinsiBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    override fun initView() {
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
        binding.ivBack.clickNet {
            LiveEventBus.get<Boolean>("key_privacy_back").post(false)
            this.finish()
        }
        binding.tvAgree.clickNet {
            LiveEventBus.get<Boolean>("key_privacy_back").post(true)
            MMKV.defaultMMKV().encode("key_new_user", false)
            this.finish()
        }
    }

    override fun initData() {
    }

    /**
     * Back is swallowed, so the screen can only be left through the two buttons, each of which
     * posts a result first.
     */
    override fun onBackPressed() {
        // no action
    }

}
