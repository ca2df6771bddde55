/*
 * Displays a web page inside the app: the address is read once from the key_web_url intent extra
 * and loaded into a WebView set up for wide viewports, and OverrideUrlClient keeps followed links
 * in that same WebView.
 */
package com.norvezo.acceleration.fooeynet.ui.menu

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import unnamed.ActWebBinding
import unnamed.click

/**
 * webView
 */
class ActWeb : BaseActivity() {

    private val binding: ActWebBinding by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        ActWebBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    private val webUrl: String? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { intent.getStringExtra("key_web_url") }

    override fun initView() {
        binding.ivBack.click {
            this.finish()
        }
        binding.webView.apply {
            settings.useWideViewPort = true // 设置支持viewport属性
            settings.loadWithOverviewMode = true
            webViewClient = OverrideUrlClient() // 不传递url给系统浏览器，而是在本地WebView中加载页面
       }.let { webView ->
            webUrl?.run {
                webView.loadUrl(this)
            }
       }
    }

    override fun initData() {
    }

    private class OverrideUrlClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning true marks the navigation as handled here, after this explicit loadUrl.
            view.loadUrl(request.url.toString())
            return true
        }

    }

}
