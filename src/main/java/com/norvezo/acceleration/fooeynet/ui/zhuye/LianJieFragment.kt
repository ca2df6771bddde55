/*
 * Runs the home screen's VPN connect button. It checks the region block list and VPN permission,
 * asks the view model for an OpenVPN config for the chosen node, then builds and starts an OpenVPN
 * profile from it. OpenVPN status callbacks are turned into the shared FooeyConfig.state, and
 * AppMainVm.connectionState feeds that state back into onConnectStateChanged, which plays the
 * matching Lottie frame range. A 60-second timer bounds each attempt and fetches the config again
 * when the process has sat in WAIT for over 10 seconds. Node details live in MMKV stores and the
 * saved-instance bundle, and AdsCacheData flags plus a refresh timer decide when ads are shown
 * around connect, disconnect and back presses.
 */
package com.norvezo.acceleration.fooeynet.ui.zhuye

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.os.IBinder
import android.os.Parcelable
import android.os.RemoteException
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.adu.AdsSdk
import com.norvezo.acceleration.fooeynet.adu.cache.AdCache
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.databinding.FragmentLjBinding
import com.norvezo.acceleration.fooeynet.fvm.AppMainVm
import com.norvezo.acceleration.fooeynet.net.FYApiRequest
import com.norvezo.acceleration.fooeynet.net.ext.debug
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState
import com.norvezo.acceleration.fooeynet.ui.jieguo.ActDitu
import com.norvezo.acceleration.fooeynet.ui.jieguo.ActJieGuo
import com.norvezo.acceleration.fooeynet.ui.jieguo.ActShiBai
import com.norvezo.acceleration.fooeynet.ui.xuanze.ActXuanze
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VPNLaunchHelper
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.AdManager
import unnamed.AdPositionCache
import unnamed.AdViewHelper
import unnamed.BaseFragment
import unnamed.ConnectClock
import unnamed.ConnectSession
import unnamed.CountryHelper
import unnamed.NotificationHelper
import unnamed.appScope
import unnamed.viewBinding
import java.io.IOException
import java.io.Serializable
import java.io.StringReader
import java.util.Locale

/**
 * Receives OpenVPN state and byte counts through VpnStatus. The state listener is added in
 * onCreate and removed in onDestroy. The byte-count listener follows the view: it is added in
 * onViewCreated and removed in onDestroyView.
 */
class LianJieFragment : BaseFragment(),
    VpnStatus.StateListener,
    VpnStatus.ByteCountListener {

    /**
     * Resolved once in onViewCreated and copied into binding. All other code reads the nullable
     * binding, so timers and callbacks that run after onDestroyView skip their view work.
     */
    private val _viewBind by viewBinding(FragmentLjBinding::bind)

    /**
     * Null before onViewCreated and after onDestroyView. Every UI method reaches views through
     * safe calls on this field.
     */
    private var binding: FragmentLjBinding? = null

    // ========== VPN Service ==========
    private var vpnService: IOpenVPNServiceInternal? = null

    // ========== ViewModel ==========
    private val appMainVm by activityViewModels<AppMainVm>()

    // ========== MMKV ==========
    private val connectionInfoKv: MMKV = MMKV.mmkvWithID("fyv_proxy_connection_info")

    /**
     * Holds the region block list (key_black_country) and the ad refresh interval in seconds
     * (key_refresh_ads_min, default 20). createAndStartVpn reopens the same store by ID to read
     * the LAN toggle.
     */
    private val settingsKv: MMKV = MMKV.mmkvWithID("fyv_proxy_setting")

    // ========== State ==========
    private var nodeId: Long = -1

    /**
     * Display name of the current node and the title of the node notification. Each notification
     * call site skips posting while it is null.
     */
    private var nodeName: String? = null

    /**
     * Country code used to load the node's flag. Restored from the bundle with an empty-string
     * default and otherwise read from connectionInfoKv.
     */
    private var nodeCountryIso: String? = null

    /**
     * Config text from the most recent fetch. connectVpn clears it when a new attempt starts, so a
     * grant through connectPermissionLauncher only reuses a config fetched during the current
     * attempt.
     */
    private var pendingConfig: String? = null

    /**
     * Time of the previous back press. Two presses less than 2000 ms apart post the app-close
     * event.
     */
    private var lastBackPressTime: Long = 0L

    /**
     * Gate for showNativeAd. It is cleared after a native ad is shown and set again when the
     * refresh timer finishes or allowAdShow runs.
     */
    private var adShowAllowed = true

    /**
     * Millisecond timestamp of the last OpenVPN WAIT status, or 0. Every other non-null status
     * resets it to 0, so the timeout timer only retries when WAIT has lasted over 10 seconds with
     * no other status in between.
     */
    private var waitStartTime: Long = 0

    /**
     * Created once on the first successful connection and restarted on every later one. It polls
     * whether the connect interstitial is ready before the result page opens.
     */
    private var connectedLoadTimer: CountDownTimer? = null

    /**
     * Created on first use with the interval read at that moment. Later changes to
     * key_refresh_ads_min are not picked up while this instance exists.
     */
    private var adRefreshTimer: CountDownTimer? = null

    // Set once the timeout timer has run out
    private var isTimerFinished = false

    // ========== Connect timeout timer ==========
    private val connectTimeoutTimer = object : CountDownTimer(60_000, 1000) {
        // Stops with profile removal but refresh=false, so the view model is not refreshed here.
        // Exceptions are swallowed because the timer can fire after the fragment lost its context.
        override fun onFinish() {
            try {
                stopVpnAndCleanup(true, false)
                // Result type 3 has no branch of its own in the one-argument
                // openConnectResultPage, so it falls into the else branch and opens the failure
                // page. The reason string is logged first.
                openConnectResultPage(3, "CONNECT_TIME_OUT")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Ticks about once a second for 60 seconds. Example: a WAIT status at time T sets
        // waitStartTime, and a tick 11 s later with 40 s still remaining (l > 10 000) clears it
        // and calls startConnectProxy. That call fetches again only if the state is still
        // CONNECTING. Once 10 s or less remain, no retry is made and onFinish decides the outcome.
        override fun onTick(l: Long) {
            if (FooeyConfig.state == FYCState.CONNECTED) {
                // A CountDownTimer cancelled from inside onTick gets no further ticks and no
                // onFinish, so this attempt is not torn down by the timeout.
                cancel()
            } else if (waitStartTime > 0 && l > 10 * 1000 &&
                System.currentTimeMillis() - waitStartTime > 10 * 1000
            ) {
                // Still waiting for the OpenVPN process after 10s: fetch the config again
                waitStartTime = 0
                // waitStartTime is zeroed just before this call, so one WAIT status can trigger at
                // most one refetch.
                startConnectProxy()
            }
        }
    }

    // ========== Permission launchers ==========
    private val connectPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onConnectPermissionResult(it) }

    /**
     * Two launchers split the permission prompt by stage. This one runs before any config has been
     * fetched, and an OK result continues into connectVpn. connectPermissionLauncher runs after a
     * config has arrived and resumes with pendingConfig. Both are registered while the fragment is
     * constructed, which AndroidX requires before the fragment is created.
     */
    private val vpnPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { onVpnPrepareDenied(it) }

    // ========== Broadcast receiver ==========
    private lateinit var hbReceiver: HBReceiver

    override fun getLayoutView(): View = inflate(R.layout.bk)

    override fun initView() {
        refreshNodeInfo()
        initClickListeners()
    }

    override fun initData() {
        observeViewModel()
        observeBusEvents()
    }

    override fun initListener() {}

    /**
     * The first press shows a tip and, when ads are enabled, tries the home native ad. A second
     * press within 2000 ms posts event_key_app_close. Example: presses at 10 000 and 11 500 ms are
     * 1500 ms apart, so the second one closes the app. Presses at 10 000 and 12 500 ms are 2500 ms
     * apart, so the second one only shows the tip again.
     */
    override fun onBackPressed() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastBackPressTime < 2000L) {
            LiveEventBus.get<Boolean>("event_key_app_close").post(true)
        } else {
            showTipText(getString(R.string.u5))
            if (AdsCacheData.adEnabled) {
                // While ad display is paused, the back flag and the ad gate are left unchanged,
                // but showNativeAd is still attempted and decides for itself.
                if (!AdsCacheData.pauseShowingAd()) {
                    AdsCacheData.setBackPressFlag(true)
                    allowAdShow()
                }
                showNativeAd()
            }
        }
        // Updated on every press, including the one that closes the app, so the 2000 ms window is
        // always measured from the latest press.
        lastBackPressTime = currentTimeMillis
    }

    /**
     * Runs from onCreate, once per fragment instance. Setting ConnectSession.isFlagged makes the
     * first NOPROCESS or CONNECTED status delivered after registration only sync
     * FooeyConfig.state. That first status therefore does not start the connected flow with its
     * ads and result page.
     */
    private fun setupVpnAndReceiver() {
        ConnectSession.isFlagged = true
        VpnStatus.addStateListener(this)

        hbReceiver = HBReceiver()
        val filter = IntentFilter().apply {
            addAction("fyv_broadcast")
            addAction("key_connect_time_broadcast")
            addAction("fyv_stop_vpn")
        }

        context?.let {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app's own
            // package.
            ContextCompat.registerReceiver(it, hbReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            ConnectClock.register(it)
        }

        // Binding here lets stopVpnAndCleanup reach the service through vpnService even when no
        // connection was started from this fragment instance.
        context?.let { bindVpnService(it) }

        // The speed test starts only when none has been made yet.
        if (ConnectSession.nodes.isEmpty()) {
            appMainVm.testServerListSpeed()
        }
    }

    private fun observeViewModel() {
        // A true value means new speed-test delays are available, so the node row is refreshed. A
        // false value is ignored.
        appMainVm.speedTestDone.observe(viewLifecycleOwner) { onNodeChangedEvent(it) }

        appMainVm.connectionState.observe(viewLifecycleOwner) { onConnectStateChanged(it) }
    }

    /**
     * Sticky observation delivers the last value posted before registration straight away. The ad
     * and report-back events use the fragment as owner, so they keep arriving while the fragment
     * exists without a view. The other two events stop with the view.
     */
    private fun observeBusEvents() {
        LiveEventBus.get(AdsCacheData.eventKey, AdsCacheData.AdEvent::class.java)
            .observeSticky(this) { onAdEvent(it) }

        LiveEventBus.get("key_auto_connect", Boolean::class.java)
            .observeSticky(viewLifecycleOwner) { onAutoConnectEvent(it) }

        LiveEventBus.get("event_key_back", Boolean::class.java)
            .observeSticky(viewLifecycleOwner) { onBackEvent(it) }

        LiveEventBus.get("event_key_report_back", Boolean::class.java)
            .observeSticky(this) { onReportBackEvent(it) }
    }

    /**
     * Copies the node saved in the fyv_proxy_connection_info_cache store into the live store one
     * field at a time, then reconnects. It serves as the confirm action of the switch dialog,
     * which opens while connected, and restartConnectTimeoutFlow stops that connection before
     * starting the new one.
     */
    private fun restoreCachedNode() {
        val saved = MMKV.mmkvWithID("fyv_proxy_connection_info_cache")
        saved?.let {
            // decodeLong without a default returns 0 for a missing key, unlike the -1 default used
            // in refreshNodeInfo and checkConnectedState.
            nodeId = it.decodeLong("key_node_id")
            connectionInfoKv.encode("key_node_id", nodeId)

            nodeName = it.decodeString("key_node_name")
            connectionInfoKv.encode("key_node_name", nodeName)

            nodeCountryIso = it.decodeString("key_node_cty_iso")
            connectionInfoKv.encode("key_node_cty_iso", nodeCountryIso)

            // The node IP goes straight from one store to the other because this fragment keeps no
            // IP field of its own.
            connectionInfoKv.encode("key_node_ip", it.decodeString("key_node_ip"))
        }

        // Posted with force=false, so the app-info notification is shown alongside the node
        // notification.
        nodeName?.let { showNodeNotification(it) }

        restartConnectTimeoutFlow()
    }

    /**
     * Any state other than DISCONNECTED is stopped, with profile removal, before a fresh attempt
     * begins. When connectVpn is reached, it therefore sees DISCONNECTED and takes its connect
     * branch.
     */
    private fun restartConnectTimeoutFlow() {
        if (FooeyConfig.state != FYCState.DISCONNECTED) {
            stopVpnAndCleanup(true)
        }
        refreshNodeInfo()
        requestVpnPermission()
    }

    /**
     * Runs on a true auto-connect event. When connected, it shows the back interstitial and then a
     * dialog whose confirm action switches to the cached node. In any other state it reloads the
     * current node from the live store and connects to it.
     */
    private fun checkConnectedState() {
        when (FooeyConfig.state) {
            FYCState.CONNECTED -> {
                activity?.let {
                    AdManager.getInstance().showInterstitialAd(
                        it,
                        AdsCacheData.AdPosition.INNER_BACK,
                    )
                }
                context?.let {
                    showSwitchDialog(it, OnConfirmListener { restoreCachedNode() }, null)
                }
            }

            else -> {
                nodeId = connectionInfoKv.decodeLong("key_node_id", -1L)
                nodeName = connectionInfoKv.decodeString("key_node_name")
                nodeCountryIso = connectionInfoKv.decodeString("key_node_cty_iso")
                nodeName?.let { showNodeNotification(it) }
                restartConnectTimeoutFlow()
            }
        }
    }

    /**
     * The dialog ignores taps outside it and the back key, so it closes only through its own
     * controls.
     */
    private fun showSwitchDialog(
        context: Context,
        confirmListener: OnConfirmListener,
        cancelListener: OnCancelListener?,
    ) {
        XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(DQieHuan(context).setListeners(confirmListener, cancelListener))
            .show()
    }

    /**
     * Maps the state to an animation and nothing else. CONNECTED keeps the connecting frames on
     * screen while AdsCacheData.pauseShowingAd() is true. DISCONNECTING has no branch here because
     * connectVpn plays that animation directly.
     */
    private fun onConnectStateChanged(state: FYCState?) {
        when (state) {
            FYCState.CONNECTED -> {
                if (AdsCacheData.pauseShowingAd()) {
                    playConnectingAnim()
                } else {
                    playConnectedAnim()
                }
            }

            FYCState.CONNECTING -> playConnectingAnim()
            FYCState.DISCONNECTED -> playDisconnectedAnim()
            else -> {}
        }
    }

    /**
     * With no cached interstitial, the ad counts as ready, so the connected wait ends at the first
     * tick instead of running the full 10 s. A cached entry whose slot is null counts as not
     * ready.
     */
    private fun isInterstitialReady(): Boolean {
        val ad = AdCache.getCache(AdsCacheData.AdCachePosition.INTERSTITIAL_CONNECTED) ?: return true
        return ad.slot?.isReady() ?: false
    }

    /**
     * A freshly loaded native ad is shown unless ad display is paused. A click on a native ad
     * reopens the gate, so the next load or resume can show a new ad straight away.
     */
    private fun onAdEvent(event: AdsCacheData.AdEvent) {
        when (event.status) {
            AdsCacheData.AdStatus.LOADED -> {
                if (event.adType == AdsCacheData.AdType.AD_NATIVE && !AdsCacheData.pauseShowingAd()) {
                    showNativeAd()
                }
            }

            AdsCacheData.AdStatus.CLICK -> {
                if (event.adType == AdsCacheData.AdType.AD_NATIVE) {
                    allowAdShow()
                }
            }

            else -> {}
        }
    }

    private fun onNodeChangedEvent(b: Boolean) {
        if (b) {
            refreshNodeInfo()
        }
    }

    private fun onAutoConnectEvent(b: Boolean) {
        if (b) {
            checkConnectedState()
        }
    }

    /**
     * The back interstitial is skipped while a connection attempt is in progress.
     */
    private fun onBackEvent(b: Boolean) {
        if (b && FooeyConfig.state != FYCState.CONNECTING) {
            activity?.let {
                AdManager.getInstance().showInterstitialAd(
                    it,
                    AdsCacheData.AdPosition.INNER_BACK,
                )
            }
        }
    }

    /**
     * Returning from the report page reopens the native-ad gate and shows the connect-back
     * interstitial.
     */
    private fun onReportBackEvent(b: Boolean) {
        if (b) {
            allowAdShow()
            activity?.let {
                AdManager.getInstance().showInterstitialAd(
                    it,
                    AdsCacheData.AdPosition.INNER_CONNECT_BACK,
                )
            }
        }
    }

    /**
     * Handles the prompt raised inside startVpnConnection. An OK result runs startVpnConnection
     * again with the config already fetched, so no second network call is made. Any other result
     * stops the attempt and removes the profile.
     */
    private fun onConnectPermissionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            pendingConfig?.let { startVpnConnection(it) }
        } else {
            stopVpnAndCleanup(true)
        }
    }

    /**
     * Handles the prompt raised by requestVpnPermission. OK continues into connectVpn. A refusal
     * cancels the timeout and sets the state to DISCONNECTED without removing any profile.
     */
    private fun onVpnPrepareDenied(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            connectVpn()
        } else {
            stopVpnAndCleanup(false)
        }
    }

    /**
     * Each release step sits in its own try block. A failure in one step, such as unregistering a
     * receiver that was never registered, does not skip the later steps or the state-listener
     * removal.
     */
    override fun onDestroy() {
        try {
            if (vpnService != null) {
                context?.unbindService(serviceConnection)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            context?.unregisterReceiver(hbReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        VpnStatus.removeStateListener(this)
        super.onDestroy()
    }

    /**
     * The byte-count listener is removed here, matching where onViewCreated adds it. binding is
     * then cleared so later callbacks skip their UI work.
     */
    override fun onDestroyView() {
        VpnStatus.removeByteCountListener(this)
        binding = null
        super.onDestroyView()
    }

    /**
     * Placing setupVpnAndReceiver here rather than in a view callback means the state listener,
     * receiver and service binding are set up once per instance and survive view recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupVpnAndReceiver()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is assigned before the byte-count listener is added, so the first byte update
        // already has views to write to.
        binding = _viewBind
        VpnStatus.addByteCountListener(this)

        // Values restored here are replaced the next time refreshNodeInfo runs, because that
        // method always reloads all three from MMKV.
        savedInstanceState?.let {
            nodeId = it.getLong("key_node_id", -1)
            nodeName = it.getString("key_node_name", "")
            nodeCountryIso = it.getString("key_node_cty_iso", "")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("key_node_id", nodeId)
        outState.putString("key_node_name", nodeName)
        outState.putString("key_node_cty_iso", nodeCountryIso)
    }

    /**
     * Each resume clears the back-press ad flag, pushes the connection state again and reloads the
     * server list. When the ad list is empty, the ad config is fetched instead of showing a native
     * ad, and showing is then left to the LOADED event handled in onAdEvent.
     */
    override fun onResume() {
        super.onResume()
        AdsCacheData.setBackPressFlag(false)
        appMainVm.refreshConnectionState()
        activity?.let { appMainVm.initServerList(it) }

        if (AdsCacheData.adList.isEmpty()) {
            activity?.let { AdsSdk.getInstance().refreshAdConfig(it) }
        } else {
            showNativeAd()
        }
    }

    override fun onPause() {
        // The back-press ad flag is cleared on both pause and resume, so it only holds between a
        // back press and the next of those two callbacks.
        AdsCacheData.setBackPressFlag(false)
        super.onPause()
    }

    // ========== BroadcastReceiver ==========
    inner class HBReceiver : BroadcastReceiver() {
        /**
         * fyv_broadcast stops the connection only when fyv_broadcast_type is 1, and a missing
         * extra reads as 0 and is ignored. fyv_stop_vpn always stops with profile removal.
         * key_connect_time_broadcast only asks the view model to refresh server data. Being an
         * inner class, the receiver calls the fragment's members directly.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "fyv_broadcast" -> {
                    if (intent.getIntExtra("fyv_broadcast_type", 0) == 1) {
                        stopVpnAndCleanup(true)
                    }
                }

                "fyv_stop_vpn" -> stopVpnAndCleanup(true)
                "key_connect_time_broadcast" -> appMainVm.refreshServerSet()
            }
        }
    }

    // ========== Init / Refresh ==========

    private fun refreshNodeInfo() {
        // Reloads name, country and id from the live store on every call, replacing any values
        // restored from the bundle. In the connected state the node notification is posted with
        // force=true, which cancels the app-info notification rather than posting it.
        val cachedName = connectionInfoKv.decodeString("key_node_name")
        nodeName = cachedName

        if (cachedName != null) {
            binding?.tvNodeName?.text = cachedName
            if (FooeyConfig.state == FYCState.CONNECTED) {
                showNodeNotification(cachedName, true)
            } else {
                showNodeNotification(cachedName)
            }
        }

        val iso = connectionInfoKv.decodeString("key_node_cty_iso")
        nodeCountryIso = iso

        iso?.let {
            binding?.ivFlag?.let { ivFlag ->
                AdViewHelper.loadFlag(ivFlag, it)
            }
        }

        nodeId = connectionInfoKv.decodeLong("key_node_id", -1)
        // The delay is written only when a server list exists and contains this id. A missing node
        // returns early and leaves the previous delay text and key_ping unchanged. Example: with
        // no stored id, nodeId is -1, which matches no entry, so the method returns here.
        if (ConnectSession.serverInfos.isNotEmpty()) {
            val node = ConnectSession.serverInfos.find { it.id == nodeId } ?: return
            val delay = node.delay
            binding?.tvDelay?.text = delay.toString()
            connectionInfoKv.encode("key_ping", delay)
        }
    }

    private fun initClickListeners() {
        binding?.clickArea?.let {
            AdViewHelper.setDebouncedClick(it) { onConnectButtonClick() }
        }

        binding?.ivList?.let {
            AdViewHelper.setDebouncedClick(it) {
                activity?.let { act -> startActivity(Intent(act, ActDitu::class.java)) }
            }
        }

        binding?.ivSetting?.let {
            AdViewHelper.setDebouncedClick(it) {
                // Settings are blocked while connecting or while ad display is paused, and the
                // same tip shown by connectVpn in those cases is shown instead.
                if (FooeyConfig.state != FYCState.CONNECTING && !AdsCacheData.pauseShowingAd()) {
                    activity?.let { act -> startActivity(Intent(act, ActXuanze::class.java)) }
                } else {
                    showTipText(getString(R.string.u4))
                }
            }
        }
    }

    // ========== VPN connection management ==========

    private fun onConnectButtonClick() {
        // A tap during DISCONNECTING is dropped, because the delayed stop started by
        // playDisconnectingAnim is already pending.
        if (FooeyConfig.state == FYCState.DISCONNECTING) return
        requestVpnPermission()
    }

    private fun requestVpnPermission() {
        // Cancelled first so a timer left from an earlier attempt cannot fire during the checks
        // below. connectVpn restarts it only in its DISCONNECTED branch.
        connectTimeoutTimer.cancel()

        val defaultIso = Locale.getDefault().country
        val simIso = context?.let {
            CountryHelper.getSimCountryIso(it).lowercase(Locale.getDefault())
        } ?: ""
        val blockedList =
            settingsKv.decodeString("key_black_country")?.lowercase(Locale.getDefault()) ?: ""

        // The block list is matched as a substring of one lowercased string, not as a list of
        // separate entries. Example: with key_black_country set to "cn,ir", a device country of
        // "CN" lowercases to "cn" and is found, so the attempt stops with a toast. An empty locale
        // or SIM country is skipped before matching.
        if ((defaultIso.isNotEmpty() && defaultIso.lowercase(Locale.getDefault()) in blockedList) || (simIso.isNotEmpty() && simIso in blockedList)) {
            Toast.makeText(context, getString(R.string.ky), Toast.LENGTH_SHORT).show()
            return
        }

        var intent: Intent? = null
        try {
            // An exception from prepare is swallowed and leaves intent null, so the flow continues
            // as if permission had already been granted.
            intent = VpnService.prepare(context)
        } catch (e: Exception) {
        }

        // prepare returns a non-null intent while the user has not yet approved this app as the
        // VPN provider, and null once approved.
        if (intent != null) {
            vpnPermissionLauncher.launch(intent)
        } else {
            connectVpn()
        }
    }

    private fun connectVpn() {
        // While ad display is paused, both connecting and disconnecting are blocked.
        if (AdsCacheData.pauseShowingAd()) {
            showTipText(getString(R.string.u4))
            return
        }

        when (FooeyConfig.state) {
            // Starting resets the session clock texts and duration, publishes CONNECTING, clears
            // pendingConfig and restarts the 60 s timer, then asks for a config. startConnectProxy
            // checks for CONNECTING, so the state has to be set before that call.
            FYCState.DISCONNECTED -> {
                "connectStart----DISCONNECTED".debug()
                ConnectSession.timeText = "00:00"
                ConnectSession.clockText = "00:00:00"
                ConnectSession.duration = 0
                FooeyConfig.state = FYCState.CONNECTING
                appMainVm.refreshConnectionState()
                pendingConfig = null
                connectTimeoutTimer.cancel()
                connectTimeoutTimer.start()
                startConnectProxy()
            }

            // Disconnecting only changes the state and starts the animation here. The actual stop
            // runs 2 s later inside playDisconnectingAnim.
            FYCState.CONNECTED -> {
                "connectStart----CONNECTED".debug()
                FooeyConfig.state = FYCState.DISCONNECTING
                appMainVm.refreshConnectionState()
                playDisconnectingAnim()
            }

            FYCState.CONNECTING -> {
                "connectStart----CONNECTING".debug()
                showTipText(getString(R.string.u4))
            }

            else -> {}
        }
    }

    /**
     * Synchronized on the fragment instance. Besides cancelling the timeout, it sets
     * ConnectSession.isStopping and sends the connect_stop broadcast.
     */
    @Synchronized
    private fun stopConnectFlow() {
        connectTimeoutTimer.cancel()
        ConnectSession.isStopping = true
        context?.sendBroadcast(Intent("connect_stop"))
    }

    /**
     * With removeProfile=true, it marks the connected profile disconnected, stops the service and
     * deletes the profile named OPENVPN, the name createAndStartVpn gives every profile it builds.
     * It then posts the node notification with force=false. Errors in that block are printed, and
     * the state is still set to DISCONNECTED. refresh=false skips pushing the state to the view
     * model, which callers use when a result page opens right after.
     */
    private fun stopVpnAndCleanup(removeProfile: Boolean, refresh: Boolean = true) {
        stopConnectFlow()
        if (removeProfile) {
            try {
                context?.let {
                    ProfileManager.setConntectedVpnProfileDisconnected(it)
                    // vpnService stays null until a bind completes, and until then the service is
                    // not asked to stop here.
                    vpnService?.stopVPN(true)
                    val profileManager = ProfileManager.getInstance(it)
                    val profile = profileManager?.getProfileByName("OPENVPN")
                    if (profile != null) {
                        profileManager.removeProfile(it, profile)
                    }
                }
                nodeName?.let { showNodeNotification(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setDisconnected(refresh)
    }

    /**
     * Acts only while CONNECTING, so timeout retries or RECONNECTING statuses that arrive after a
     * stop do nothing. The fetch is launched on appScope, and its result comes back through
     * nodeInfoCallback.
     */
    private fun startConnectProxy() {
        if (FooeyConfig.state == FYCState.CONNECTING) {
            ConnectSession.duration = 0
            ConnectSession.timeText = "00:00"
            ConnectSession.clockText = "00:00:00"

            appScope.launch {
                context?.let {
                    appMainVm.fetchServerSetForNode(it, nodeInfoCallback)
                }
            }
        }
    }

    private val nodeInfoCallback = object : FYApiRequest.ApiCallback<String> {
        override fun onSuccess(data: String) {
            // The string from fetchServerSetForNode is kept in pendingConfig and parsed as the
            // OpenVPN config text. An empty result or a failure leads to the selection page.
            pendingConfig = data
            if (data.isEmpty()) {
                openXuanzePage()
            } else {
                // startVpnConnection may pause for a permission prompt, and the pendingConfig
                // value set just above is what resumes it.
                startVpnConnection(data)
            }
        }

        override fun onFailed(e: Throwable?) {
            // A failed fetch gets the same handling as an empty config: a delayed stop, then the
            // selection page.
            openXuanzePage()
        }
    }

    @Synchronized
    private fun sendUpdateConnectInfo() {
        connectTimeoutTimer.cancel()
        val intent = Intent("update_connect_info_broadcast").apply {
            putExtra("connect_type", 0)
        }
        context?.sendBroadcast(intent)
    }

    /**
     * Permission is checked again because it may have been revoked since requestVpnPermission. The
     * timeout is paused while the system dialog is up. An OK result retries with pendingConfig.
     */
    private fun startVpnConnection(ovpnConfig: String) {
        var prepareIntent: Intent? = null
        try {
            prepareIntent = VpnService.prepare(context)
        } catch (e: Exception) {
        }

        if (prepareIntent != null) {
            connectTimeoutTimer.cancel()
            connectPermissionLauncher.launch(prepareIntent)
            return
        }

        try {
            val ctx = context ?: return
            // The profile is started first, then the service is bound so vpnService is available
            // for later stop calls. If either step throws, the service is stopped and the state is
            // set to DISCONNECTED and refreshed, while the timeout timer keeps running until its
            // onFinish opens the failure page.
            createAndStartVpn(ctx, ovpnConfig)

            val serviceIntent = Intent(ctx, OpenVPNService::class.java).apply {
                action = "de.blinkt.openvpn.START_SERVICE"
            }
            ctx.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            vpnService?.stopVPN(true)
            setDisconnected()
            e.printStackTrace()
        }
    }

    /**
     * Parses the config text into a profile, applies the LAN setting, registers and saves the
     * profile, validates it, then starts OpenVPN with it. Parse and I/O errors are rethrown as
     * RemoteException, so the single catch in startVpnConnection handles every failure.
     */
    @Throws(RemoteException::class)
    private fun createAndStartVpn(
        context: Context,
        config: String,
        user: String = "",
        pass: String = "",
    ) {
        val parser = ConfigParser()

        try {
            parser.parseConfig(StringReader(config))
            val profile = parser.convertProfile()

            // LAN access defaults to false when the setting has never been written.
            val allowLan = MMKV.mmkvWithID("fyv_proxy_setting").decodeBool("key_allow_lan", false)
            profile?.mAllowLocalLAN = allowLan
            // The fixed name OPENVPN is what stopVpnAndCleanup looks up when it removes the
            // profile.
            profile.mName = "OPENVPN"

            val pm = ProfileManager.getInstance(context)
            pm?.addProfile(profile)
            pm?.saveProfileList(context)
            ProfileManager.saveProfile(context, profile)

            // Any checkProfile result other than R.string.no_error_found aborts with that message.
            // startVpnConnection catches it, stops the service and marks the state disconnected.
            if (profile.checkProfile(context) != R.string.no_error_found) {
                throw RemoteException(context.getString(profile.checkProfile(context)))
            }

            profile.mProfileCreator = context.packageName
            profile.mUsername = user
            profile.mPassword = pass

            // The server name of the first connection entry is stored under key_server_ip. The
            // null-safe calls only cover a null array or a null entry.
            val serverName = profile.mConnections?.get(0)?.mServerName
            MMKV.mmkvWithID("fyv_proxy_connection_info").encode("key_server_ip", serverName)
            // The temporary profile is set before launching, and startOpenVpn receives the same
            // profile object.
            ProfileManager.setTemporaryProfile(context, profile)
            VPNLaunchHelper.startOpenVpn(profile, context, "")
        } catch (e: IOException) {
            throw RemoteException(e.message)
        } catch (e: ConfigParser.ConfigParseError) {
            throw RemoteException(e.message)
        }
    }

    private fun bindVpnService(context: Context) {
        try {
            val intent = Intent(context, OpenVPNService::class.java).apply {
                action = "de.blinkt.openvpn.START_SERVICE"
            }
            // BIND_AUTO_CREATE creates the service if it is not running. The binder arrives later
            // through serviceConnection.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by both bind calls. vpnService holds the latest binder and is cleared when the
     * service disconnects.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            vpnService = IOpenVPNServiceInternal.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            vpnService = null
        }
    }

    // ========== State update / UI ==========

    private fun setDisconnected(refresh: Boolean = true) {
        // Sets the shared state directly. With refresh=true, the view model is asked to refresh,
        // which is how connectionState observers such as onConnectStateChanged receive the change.
        FooeyConfig.state = FYCState.DISCONNECTED
        if (refresh) {
            appMainVm.refreshConnectionState()
        }
    }

    private fun openConnectResultPage(resultType: Int) {
        // Runs in lifecycleScope. Type 1 follows a connection and type 4 follows a user
        // disconnect. Any other type, such as 3 from the timeout, opens the failure page. Each
        // branch starts its activity and then requests the interstitial for its own position.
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
                        // The result page is started first, and the connect-enter interstitial is
                        // requested afterwards in the same coroutine.
                        startActivity(intent)
                    }
                    activity?.let { act ->
                        val adManager = AdManager.getInstance()
                        adManager.showInterstitialAd(act, AdsCacheData.AdPosition.INNER_CONNECT_ENTER)
                    }
                }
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
                        // A user disconnect uses the connect-stop position, the same one used by
                        // the failure branch.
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
                    activity?.let { act ->
                        val adManager = AdManager.getInstance()
                        adManager.showInterstitialAd(act, AdsCacheData.AdPosition.INNER_CONNECT_STOP)
                    }
                }
            }
        }
    }

    private fun openConnectResultPage(type: Int, reason: String = "") {
        context?.let { FYApiRequest.logConnectEvent(it, type, reason) }
        // Kotlin prefers the overload that needs no default arguments, so openConnectResultPage(1)
        // and openConnectResultPage(4) go straight to the one-argument version without logging.
        // Only calls that pass a reason, such as the timeout's, reach this overload.
        openConnectResultPage(type)
    }

    private fun finishAdWaitAndOpenResult() {
        // Guarded by pauseShowingAd(). The tick and onFinish of connectedLoadTimer and the 2 s
        // fallback all call this method, so the guard decides whether the type 1 result page
        // opens.
        if (AdsCacheData.pauseShowingAd()) {
            AdsCacheData.setCanShowAd(false)
            connectedLoadTimer?.cancel()
            openConnectResultPage(1)
        }
    }

    private fun playConnectingAnim() {
        binding?.tvConnectState?.text = getString(R.string.l1)
        binding?.lottieSpin?.let { AdViewHelper.hide(it) }
        // Frames 48 to 95 are shared with the disconnecting animation, and the separate spinner is
        // hidden in both cases.
        binding?.lottieMain?.setMinAndMaxFrame(48, 95)
        binding?.lottieMain?.playAnimation()
    }

    private fun playConnectedAnim() {
        binding?.tvConnectState?.text = getString(R.string.l0)
        // Connected uses frames 96 to 140 and disconnected uses frames 0 to 47. Only the
        // disconnected state shows and plays lottieSpin.
        binding?.lottieMain?.setMinAndMaxFrame(96, 140)
        binding?.lottieMain?.playAnimation()
        binding?.lottieSpin?.let { AdViewHelper.hide(it) }
    }

    private fun playDisconnectingAnim() {
        binding?.tvConnectState?.text = getString(R.string.l4)
        binding?.lottieSpin?.let { AdViewHelper.hide(it) }
        binding?.lottieMain?.setMinAndMaxFrame(48, 95)
        binding?.lottieMain?.playAnimation()

        // The stop runs 2 s after the animation starts. refresh=false is used because the type 4
        // result page opens straight after it.
        lifecycleScope.launch {
            delay(2000)
            stopVpnAndCleanup(true, false)
            openConnectResultPage(4)
        }
    }

    private fun playDisconnectedAnim() {
        binding?.tvConnectState?.text = getString(R.string.l3)
        binding?.lottieMain?.setMinAndMaxFrame(0, 47)
        binding?.lottieMain?.playAnimation()
        binding?.lottieSpin?.let { AdViewHelper.show(it) }
        binding?.lottieSpin?.playAnimation()
    }

    private fun showTipText(text: String) {
        // A tip already on screen is not replaced. New text is dropped until the current tip hides
        // 2000 ms later.
        binding?.tvTip?.let { tipTv ->
            if (tipTv.visibility == View.GONE) {
                tipTv.text = text
                AdViewHelper.show(tipTv)
                tipTv.postDelayed({ AdViewHelper.hide(tipTv) }, 2000)
            }
        }
    }

    /**
     * Always posts the node notification. force=true cancels the app-info notification, as the
     * connected paths do. Otherwise the app-info notification is posted as well.
     */
    private fun showNodeNotification(name: String, force: Boolean = false) {
        val ctx = context ?: return
        val notification = NotificationHelper.getMyActivityNotification(ctx, name)
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NotificationHelper.NOTIFY_ID_NODE, notification)

        if (force) {
            nm.cancel(NotificationHelper.NOTIFY_ID_APP)
        } else {
            val appInfoNotify = NotificationHelper.getMyActivityNotification4AppInfo(ctx)
            nm.notify(NotificationHelper.NOTIFY_ID_APP, appInfoNotify)
        }
    }

    private fun showNativeAd() {
        // Skipped while the gate is closed or while another native ad is already showing. On
        // success the gate closes, the refresh timer restarts and the shimmer placeholder stops.
        if (adShowAllowed && !AdsCacheData.checkShowingNativeAd()) {
            activity?.let { act ->
                binding?.templateView?.let { template ->
                    val manager = AdManager.getInstance()
                    val shown = manager.showNativeAd(
                        act,
                        AdsCacheData.AdPosition.NATIVE_HOME,
                        template,
                        true
                    )
                    if (shown) {
                        resetAdRefreshTimer()
                        AdViewHelper.show(template)
                        binding?.shimmerLayout?.stopShimmer()
                    }
                }
            }
        }
    }

    /**
     * Opens the gate and cancels the refresh timer, so that timer's onFinish does not run for the
     * current countdown.
     */
    private fun allowAdShow() {
        adShowAllowed = true
        adRefreshTimer?.cancel()
    }

    private fun resetAdRefreshTimer() {
        adShowAllowed = false
        if (adRefreshTimer == null) {
            // The setting is in seconds. Example: a stored 30 gives 30 000 ms, and with nothing
            // stored the default gives 20 × 1000 = 20 000 ms.
            val refreshMillis = settingsKv.getLong("key_refresh_ads_min", 20L) * 1000
            adRefreshTimer = object : CountDownTimer(refreshMillis, 1000L) {
                override fun onTick(millisUntilFinished: Long) {}

                override fun onFinish() {
                    adShowAllowed = true
                }
            }
        }
        // Cancel followed by start restarts the countdown from the full interval each time an ad
        // is shown.
        adRefreshTimer?.cancel()
        adRefreshTimer?.start()
    }

    private fun openXuanzePage() {
        // launchWhenStarted suspends the block while the fragment is below STARTED, so the 3 s
        // wait, the stop with profile removal and the selection page all wait for the fragment to
        // return.
        lifecycleScope.launchWhenStarted {
            delay(3000)
            stopVpnAndCleanup(true)
            activity?.let { startActivity(Intent(it, ActXuanze::class.java)) }
        }
    }

    /**
     * Required by StateListener. This fragment does not track the connected profile id.
     */
    override fun setConnectedVPN(uuid: String?) {}

    override fun updateState(
        state: String?,
        logMessage: String?,
        resId: Int,
        level: ConnectionStatus?,
        intent: Intent?,
    ) {
        "OP_STATUS-----${state}  ${FooeyConfig.state.name}".debug("TAG_updateState")

        // Every non-null status clears waitStartTime, so only an unbroken WAIT counts toward the
        // 10 s retry. While ConnectSession.isFlagged is set, NOPROCESS and CONNECTED only sync
        // FooeyConfig.state and clear the flag. Statuses other than the four listed change nothing
        // except waitStartTime.
        state?.let { stateStr ->
            waitStartTime = 0

            when (stateStr) {
                "NOPROCESS" -> {
                    if (ConnectSession.isFlagged) {
                        ConnectSession.isFlagged = false
                        FooeyConfig.state = FYCState.DISCONNECTED
                        appMainVm.refreshConnectionState()
                    } else {
                        // A NOPROCESS arriving while connected sets the state to DISCONNECTED and
                        // cancels the timeout. In other states only a refresh is pushed, so a
                        // CONNECTING attempt stays with its timeout timer.
                        if (FooeyConfig.state == FYCState.CONNECTED) {
                            stopConnectFlow()
                            FooeyConfig.state = FYCState.DISCONNECTED
                        }
                        appMainVm.refreshConnectionState()
                    }
                }

                "WAIT" -> {
                    waitStartTime = System.currentTimeMillis()
                }

                "CONNECTED" -> {
                    if (ConnectSession.isFlagged) {
                        ConnectSession.isFlagged = false
                        FooeyConfig.state = FYCState.CONNECTED
                        appMainVm.refreshConnectionState()
                    } else {
                        // First live CONNECTED of an attempt: cancel the timeout, post the node
                        // notification, allow ads, then wait for the connect interstitial before
                        // the result page opens.
                        sendUpdateConnectInfo()
                        nodeName?.let { showNodeNotification(it, true) }
                        FooeyConfig.state = FYCState.CONNECTED
                        AdsCacheData.setCanShowAd(true)
                        startConnectedLoadTimer()
                    }
                }

                "RECONNECTING" -> {
                    // startConnectProxy fetches again only while the state is still CONNECTING. A
                    // reconnect that happens while already connected is left to OpenVPN.
                    startConnectProxy()
                }
            }
        }
    }

    private fun startConnectedLoadTimer() {
        // Requests the home native ad and the connect-enter interstitial. If that position can
        // show an ad now, it polls every 500 ms for up to 10 s; otherwise it waits 2 s. Both paths
        // end in finishAdWaitAndOpenResult. Example: an interstitial ready on the third tick,
        // about 1 s in, cancels the timer and opens the page then. One that never becomes ready
        // leads onFinish to open the page at 10 s.
        lifecycleScope.launch {
            activity?.let { act ->
                AdManager.getInstance()
                    .loadAd(act, AdsCacheData.AdPosition.NATIVE_HOME, AdsCacheData.AdType.AD_NATIVE)
                AdManager.getInstance().loadAd(
                    act,
                    AdsCacheData.AdPosition.INNER_CONNECT_ENTER,
                    AdsCacheData.AdType.AD_INTERSTITIAL
                )

                val canShow =
                    AdPositionCache.canShowAd(AdsCacheData.AdPosition.INNER_CONNECT_ENTER)
                if (canShow) {
                    if (connectedLoadTimer == null) {
                        connectedLoadTimer = object : CountDownTimer(10_000L, 500L) {
                            override fun onTick(millisUntilFinished: Long) {
                                if (isInterstitialReady()) {
                                    cancel()
                                    finishAdWaitAndOpenResult()
                                }
                            }

                            override fun onFinish() {
                                finishAdWaitAndOpenResult()
                            }
                        }
                    }
                    connectedLoadTimer?.cancel()
                    connectedLoadTimer?.start()
                } else {
                    delay(2000)
                    finishAdWaitAndOpenResult()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun updateByteCount(inB: Long, outB: Long, diffIn: Long, diffOut: Long) {
        // Each call launches a main-thread coroutine that writes the rates while the lifecycle is
        // at least RESUMED. Rates are diffIn and diffOut integer-divided by 1024, so 5000 bytes
        // shows as 4KB/s and anything under 1024 shows as 0KB/s.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                binding?.let {
                    it.tvDownload.text = "${diffIn / 1024}KB/s"
                    it.tvUpload.text = "${diffOut / 1024}KB/s"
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

        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // As a nested class rather than an inner one, TimeoutTimer reaches the fragment's
            // private field through the reference passed to its constructor.
            fragment.isTimerFinished = true
        }
    }
}
