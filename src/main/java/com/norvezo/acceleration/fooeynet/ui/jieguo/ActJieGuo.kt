/*
 * Shows the result screen after a connection. It fills the flag, IP, node name, ping and usage
 * from the MMKV store, keeps a connected-time label current, shows per-second traffic speeds and
 * places one native ad. initView registers a time broadcast receiver and a VpnStatus byte-count
 * listener, and onDestroy removes both. It also subscribes to ad events, so the ad is shown when
 * it loads or the placeholder is hidden when it fails. Both the back press and the back icon close
 * the page through reportAndFinish.
 */
package com.norvezo.acceleration.fooeynet.ui.jieguo

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdPosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdStatus
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdEvent
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdType
import com.norvezo.acceleration.fooeynet.base.BaseActivity
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.Random
import kotlin.LazyThreadSafetyMode
import unnamed.ActJieGuoBinding
import unnamed.AdManager
import unnamed.AdViewHelper
import unnamed.ByteFormat
import unnamed.ConnectSession

class ActJieGuo : BaseActivity(), VpnStatus.ByteCountListener {
    /**
     * Set when the ad is shown or its load has failed. After that, every call to showNativeAd
     * returns at once, so only one of these outcomes is ever applied.
     */
    private var adShown = false
    /**
     * The layout is inflated and set as the content view on first access. Whichever line touches
     * binding first therefore also sets the layout.
     */
    private val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ActJieGuoBinding.inflate(layoutInflater).apply { setContentView(root) }
    }
    private var timeReceiver: TimeBroadcastReceiver? = null

    /**
     * 展示结果页Native广告
     * @param isFromFailure 是否由加载失败触发，用于区分时机
     */
    private fun showNativeAd(isFromFailure: Boolean = false) {
        //防止重复展示
        if (adShown) return

        //从AdManager获取原生广告
        val success = AdManager.getInstance().showNativeAd(
            this,
            AdPosition.NATIVE_REPORT,
            binding.templateView,
            isFromFailure
        )

        // If the ad could not be shown and this call was not caused by a failure, adShown stays
        // false. A later LOADED event can then try again.
        if (success) {
            adShown = true
            binding.layoutAd.stopShimmer()
        } else if (isFromFailure) {
            //加载失败，隐藏加载中占位
            adShown = true
            AdViewHelper.hide(binding.layoutAd)
        }
    }


    /**
     * 注册用以显示时间的广播接收器
     */
    private fun registerTimeReceiver() {
        //注册流量监听回调
        VpnStatus.addByteCountListener(this)

        timeReceiver = TimeBroadcastReceiver()
        val timeFilter = IntentFilter()
        timeFilter.addAction("key_connect_time_broadcast")
        // The receiver is registered as not exported and must be unregistered in onDestroy.
        ContextCompat.registerReceiver(this, timeReceiver, timeFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * 已连接时发送返回事件，然后关闭页面
     */
    private fun reportAndFinish() {
        // The back event is posted only while connected. In any other state the page just closes.
        if (FooeyConfig.state == FYCState.CONNECTED) {
            LiveEventBus.get<Any>("event_key_report_back").post(true)
        }
        finish()
    }
    
    /**
     * 刷新连接时间显示
     */
    private fun refreshInfo() {
        val lapse = ConnectSession.connectedTimeText()
        binding.tvTime.text = lapse
    }
    
    /**
     * The receiver is an inner class so it can call this activity's refreshInfo when the
     * connect-time broadcast arrives.
     */
    inner class TimeBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("key_connect_time_broadcast" == intent.action) {
                refreshInfo()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        registerTimeReceiver()

        //通过事件总线监听广告状态变化
        LiveEventBus.get(AdsCacheData.eventKey, AdEvent::class.java)
            .observe(this) { event ->
                val adType = event.adType
                when (event.status) {
                    AdStatus.LOADED -> {
                        if (adType == AdType.AD_NATIVE) showNativeAd(false)
                    }
                    AdStatus.FAILED -> {
                        if (adType == AdType.AD_NATIVE) showNativeAd(true)
                    }
                    else -> {}
                }
            }

        //进入新页时立即显示
        showNativeAd(false)

        //国家/ping/usage
        val kv = MMKV.mmkvWithID("fyv_proxy_connection_info")

        // A missing country code becomes an empty string before it is passed to loadFlag.
        val iso = kv.decodeString("key_node_cty_iso")?.lowercase(Locale.getDefault()) ?: ""
        AdViewHelper.loadFlag(binding.ivFlag, iso)

        val ip = kv.decodeString("key_server_ip")?.trim()
        binding.tvIp.text = "IP: $ip"

        val name = kv.decodeString("key_node_name")?.trim()
        binding.tvNodeName.text = name
        
        // 460 is shown when no ping value was stored.
        val pint = kv.decodeInt("key_ping", 460)
        binding.tvPing.text = pint.toString()
        
        val rate = kv.decodeString("key_server_usage")?.trim()
        // If the stored usage is missing, empty or exactly "0.0", a random value is shown instead.
        // nextInt(30) gives 0 to 29, so the shown value ranges from 12 to 41; for example, 17
        // becomes "29%".
        val show = if (rate.isNullOrEmpty() || "0.0" == rate) {
            val use = Random().nextInt(30) + 12
            use.toString()
        } else {
            rate
        }
        binding.tvUsage.text = "$show%"

        // Fills the time label now instead of waiting for the first broadcast.
        refreshInfo()

        AdViewHelper.setOnClick(binding.ivBack) { reportAndFinish() }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        VpnStatus.removeByteCountListener(this)
        // timeReceiver is null only if registerTimeReceiver never ran, and then nothing is
        // unregistered.
        timeReceiver?.let { unregisterReceiver(it)}
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        reportAndFinish()
    }

    @SuppressLint("SetTextI18n")
    override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {
        // The views are updated on the main dispatcher, whatever thread delivered the count.
        lifecycleScope.launch(Dispatchers.Main) {
            // The block runs once, when the page is resumed. A count that arrives while paused is
            // shown on the next resume, and the block is cancelled when the page is destroyed.
            withResumed {
                val state = FooeyConfig.state
                if (FYCState.CONNECTED == state) {
                    // diffIn and diffOut are formatted and shown with a "/s" suffix. When the
                    // state is not CONNECTED, both labels show the R.string.e text instead.
                    val downloadSpeed = ByteFormat.format(diffIn)
                    binding.tvDownloadSpeed.text = "$downloadSpeed/s"

                    val uploadSpeed = ByteFormat.format(diffOut)
                    binding.tvUploadSpeed.text = "$uploadSpeed/s"
                } else {
                    binding.tvDownloadSpeed.text = getString(R.string.e)
                    binding.tvUploadSpeed.text = getString(R.string.e)
                }
            }
        }
    }

}
