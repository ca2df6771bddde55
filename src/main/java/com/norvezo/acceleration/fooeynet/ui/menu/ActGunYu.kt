/*
 * Shows an about screen with the version label filled from getVersionName, a privacy policy link
 * that opens ActWeb, and a back icon that closes the screen.
 */
package com.norvezo.acceleration.fooeynet.ui.menu

import android.content.Intent
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import unnamed.ActGunYuBinding
import unnamed.clickNet
import unnamed.getVersionName

/**
 * 关于
 */
class ActGunYu : BaseActivity() {

    private val binding: ActGunYuBinding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActGunYuBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    override fun initView() {
        binding.tvPrivacyPolicy.clickNet {
            val intent = Intent(this, ActWeb::class.java)
            // This extra key must match the one ActWeb reads in its webUrl delegate, or the page
            // opens with no address.
            intent.putExtra("key_web_url", "https://www.app.example/PrivacyPolicy.html")
            this.startActivity(intent)
        }
        binding.tvVersion.text = this.getVersionName()
        binding.ivBack.clickNet {
            this.finish()
        }
    }

    override fun initData() {
    }

}
