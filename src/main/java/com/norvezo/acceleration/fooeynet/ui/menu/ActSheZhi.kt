/*
 * Presents four proxy setting switches backed by the MMKV store with ID fyv_proxy_setting.
 * initView reads each stored boolean, checks the matching switch, then attaches listeners that
 * write every later change straight back, so store and switches stay in step with no separate save
 * step.
 */
package com.norvezo.acceleration.fooeynet.ui.menu

import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import unnamed.ActSheZhiBinding
import unnamed.clickNet

/**
 * 设置
 */
class ActSheZhi : BaseActivity() {

    /**
     * The first read of binding inflates the layout and installs it as the content view, so the
     * screen appears only once something touches binding.
     */
    private val binding: ActSheZhiBinding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActSheZhiBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    override fun initView() {
        // All four toggles share this store, and each listener passes the new state to encode
        // under the same key it was read with, so the key strings must stay paired.
        val mmkv = MMKV.mmkvWithID("fyv_proxy_setting")
        val allowLan = mmkv.decodeBool("key_allow_lan", false)
        val allowPush = mmkv.decodeBool("key_allow_push", false)
        // Auto connect is the only toggle that defaults to on when nothing has been stored yet;
        // the other three default to off.
        val allowAutoConnect = mmkv.decodeBool("key_allow_auto_connect", true)
        val allowAutoRetry = mmkv.decodeBool("key_allow_auto_retry", false)

        // 在设置监听器之前恢复开关状态，避免触发监听器
        binding.switchAllowLan.isChecked = allowLan
        binding.switchAutoRetry.isChecked = allowAutoRetry
        binding.switchAutoConnect.isChecked = allowAutoConnect
        binding.switchAllowPush.isChecked = allowPush

        binding.ivBack.clickNet {
            this.finish()
        }

        // Each change is written at once on every toggle, and a repeated state simply overwrites
        // the same key.
        binding.switchAllowPush.setOnCheckedChangeListener { _, isChecked ->
            // 通知
            mmkv.encode("key_allow_push", isChecked)
        }
        binding.switchAllowLan.setOnCheckedChangeListener { _, isChecked ->
            // 局域网
            mmkv.encode("key_allow_lan", isChecked)
        }
        binding.switchAutoRetry.setOnCheckedChangeListener { _, isChecked ->
            // 断开自动重连
            mmkv.encode("key_allow_auto_retry", isChecked)
        }
        binding.switchAutoConnect.setOnCheckedChangeListener { _, isChecked ->
            // 自动连接
            mmkv.encode("key_allow_auto_connect", isChecked)
        }
    }

    override fun initData() {
    }

}
