/*
 * Shows IP location details from FYApiRequest.getLocalIp next to a map centred on the returned
 * coordinates. initView wires the close button, builds the WebView, then starts the request. When
 * FooeyConfig reports CONNECTED, the stored server IP is shown at once and sent with the request;
 * otherwise an empty string is sent. A success fills the text views and loads the map URL. Back
 * press and the close button both post event_key_back and finish.
 */
package com.norvezo.acceleration.fooeynet.ui.jieguo

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.net.bean.HLocalIp
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig

import kotlinx.coroutines.launch

import unnamed.ActDituBinding
import unnamed.AdViewHelper

class ActDitu : BaseActivity() {

    /**
     * The first access inflates the layout and calls setContentView, so the first binding use in
     * initView sets the content view before the container gets the WebView.
     */
    private val binding: ActDituBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActDituBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
    }

    private var webView: WebView? = null
    /**
     * The %s placeholder receives "latitude,longitude"; for example, 48.85 and 2.35 give
     * center=48.85,2.35.
     */
    private val mapUrl = "https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12"

    /**
     * setupWebView runs before loadLocalIp so the success handler finds webView already built, or
     * null if building it failed.
     */
    override fun initView() {
        AdViewHelper.onClick(binding.ivClose) { closeScreen() }
        setupWebView()
        loadLocalIp()
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    private fun setupWebView() {
        // If construction throws, the trace is printed and webView stays null, so nothing is added
        // to the container and later webView?. calls do nothing.
        try {
            webView = WebView(this).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                settings.javaScriptEnabled = true
                webViewClient = object : WebViewClient() {
                    // After each page load the injected script waits 500 ms. It hides every
                    // body>div>div whose class is not 'map' and shows the map div with its
                    // transform and size limits cleared.
                    override fun onPageFinished(view: WebView, url: String) {
                        super.onPageFinished(view, url)

                        webView?.evaluateJavascript(
                            "javascript:setTimeout(function(){" +
                                    "document.querySelectorAll('body>div>div').forEach(function(value){" +
                                    "if(value.className != 'map'){" +
                                    "value.style.display='none'" +
                                    "}else{" +
                                    "value.style.display='block';" +
                                    "value.style.transform='none';" +
                                    "value.style.maxWidth='none';" +
                                    "value.style.maxHeight='none';" +
                                    "}" +
                                    "})" +
                                    "},500);"
                        ) { result -> onJsResult(result) }
                    }

                    private fun onJsResult(result: String) {

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        webView?.let { binding.container.addView(it) }

        // Returning true consumes every touch, so the user cannot pan or zoom the map.
        webView?.setOnTouchListener { _, _ ->
            return@setOnTouchListener true
        }
    }

    override fun initData() {}

    private fun loadLocalIp() {
        // Reads the server IP from the named MMKV store; a missing key yields "".
        val ip = MMKV.mmkvWithID("fyv_proxy_connection_info").decodeString("key_server_ip") ?: ""
        var ipTmp = ""
        if (FooeyConfig.state == FooeyConfig.FYCState.CONNECTED) {
            binding.tvIp.text = ip
            ipTmp = ip
        }
        FYApiRequest.getLocalIp(this@ActDitu, ipTmp, object : FYApiRequest.ApiCallback<HLocalIp> {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(data: HLocalIp) {
                // lifecycleScope runs the block on the main thread, and it is cancelled when the
                // activity is destroyed.
                lifecycleScope.launch {
                    // The block runs again on every return to RESUMED, so the views are refilled
                    // and the map is reloaded each time.
                    repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        binding.tvIp.text = data.ipHp
                        binding.tvIpLabel.text = "IP: ${data.ipHp}"

                        data.countryCodeHp?.let {
                            AdViewHelper.loadFlag(binding.ivFlag, it)
                        }

                        binding.tvCountry.text = data.countryHp

                        // An empty or null city falls back to the country; cityHp "" with
                        // countryHp "France" shows "France".
                        val city = if (data.cityHp.isNullOrEmpty()) {
                            data.countryHp
                        } else {
                            data.cityHp
                        }
                        binding.tvCity.text = city

                        // Region falls back to city, which may already be the country, so all
                        // three fields can show the same name.
                        val region = if (!data.regionHp.isNullOrEmpty()) {
                            data.regionHp
                        } else {
                            city
                        }
                        binding.tvRegion.text = region

                        binding.tvLatitude.text = data.latitudeHp
                        binding.tvLongitude.text = data.longitudeHp
                        webView?.apply {
                            val coordinate = "${data.latitudeHp},${data.longitudeHp}"
                            loadUrl(String.format(mapUrl, coordinate))
                        }
                    }
                }
            }

            // Nothing changes on failure; tvIp keeps the stored server IP if the state was
            // CONNECTED.
            override fun onFailed(e: Throwable?) {
            }
        })
    }

    /**
     * Routing back through closeScreen means the back event is posted here too.
     */
    override fun onBackPressed() {
        closeScreen()
    }

    private fun closeScreen() {
        // The event is posted before finish, so listeners are told the screen is closing.
        LiveEventBus.get<Boolean>("event_key_back").post(true)
        finish()
    }
}
