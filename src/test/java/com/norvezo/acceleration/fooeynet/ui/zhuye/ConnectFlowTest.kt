/*
 * Drives the main screen, ActZhuYe, end to end under Robolectric against a local backend that is
 * started once for the whole class and whose recorded events the tests inspect. Before each test,
 * setUp puts the global connection state, the VPN status, the ad flag, the server list, the VPN
 * permission and the stored profiles back to a known start. It then stores node 101, launches the
 * activity and waits for the server list to load. Each test taps the connect area and advances the
 * host's virtual clock with pump or pumpUntil, then asserts on FooeyConfig.state, the MMKV stores,
 * notifications, toasts and which activities are open.
 */
package com.norvezo.acceleration.fooeynet.ui.zhuye

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import backend.BackendServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.AppHost
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState.CONNECTED
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState.CONNECTING
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState.DISCONNECTED
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState.DISCONNECTING
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import unnamed.ConnectSession
import unnamed.NotificationHelper
import java.util.Locale

/** Jobs 5 and 6: LianJieFragment on the main screen, the OpenVPN stand-in, the connected-time clock. */
@RunWith(RobolectricTestRunner::class)
class ConnectFlowTest {
    companion object {
        private lateinit var server: BackendServer

        /**
         * One backend serves every test in the class; its events list keeps growing across tests,
         * so the checks use any() rather than counting entries.
         */
        @JvmStatic @BeforeClass fun up() { server = AppHost.startBackend() }

        @JvmStatic @AfterClass fun down() = server.stop()
    }

    private lateinit var host: AppHost
    private lateinit var main: ActZhuYe
    /**
     * These getters look the MMKV instance or profile up again on every access, so each read sees
     * the current stored value.
     */
    private val info get() = MMKV.mmkvWithID("fyv_proxy_connection_info")
    private val setting get() = MMKV.mmkvWithID("fyv_proxy_setting")
    private val state get() = FooeyConfig.state
    private val pm get() = ProfileManager.getInstance(host.app)
    /**
     * A null profile means no VPN profile is stored; the disconnect paths assert that it has been
     * removed.
     */
    private val profile get() = pm.getProfileByName("OPENVPN")
    /**
     * Passing this intent to ShadowVpnService.setPrepareResult makes VPN prepare report that
     * permission is still needed, so a tap asks for it; passing null means it is already granted.
     */
    private val permission = Intent("android.net.vpn.PREPARE")

    @Before fun setUp() {
        FooeyConfig.state = DISCONNECTED
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED)
        AdsCacheData.setCanShowAd(false)
        ConnectSession.saveServerList(emptyList())
        ShadowVpnService.setPrepareResult(null) // VPN permission granted earlier
        host = AppHost()
        // Profiles left over from earlier tests are removed one name lookup at a time until none
        // is named OPENVPN.
        while (profile != null) pm.removeProfile(host.app, profile!!)
        // The node the splash stored: the backend's first server
        info.encode("key_node_id", 101L)
        info.encode("key_node_name", "United States - New York")
        main = host.launch(ActZhuYe::class.java)
        // Every test relies on the server list, so setUp fails here if it is not loaded within 5
        // seconds of virtual time.
        assertTrue(host.pumpUntil(5_000) { ConnectSession.getServerList().isNotEmpty() })
    }

    @After fun tearDown() = host.close()

    private fun tap() {
        // The pause lets pending main-looper work finish before the click, so the tap is not lost
        // during startup.
        host.pump(500)
        main.findViewById<View>(R.id.clickArea).performClick()
    }

    private fun connect() {
        tap()
        assertTrue(host.pumpUntil(10_000) { state == CONNECTED })
    }

    private fun resultPageThenBack() {
        assertTrue(host.pumpUntil(12_000) { "ActJieGuo" in host.names() })
        // Every activity above the first one on the host's stack is finished, which returns to the
        // main screen.
        host.stack.drop(1).forEach { it.ctl.get().finish() }
        host.pump(500)
    }

    @Test fun tapConnectsAfterPermissionAndTapAgainDisconnects() {
        // The permission is needed on the first tap only; it is cleared before the granted result
        // is delivered, and the state must already be CONNECTING at that point.
        ShadowVpnService.setPrepareResult(permission)
        tap()
        ShadowVpnService.setPrepareResult(null)
        shadowOf(main).receiveResult(permission, Activity.RESULT_OK, null)
        assertEquals(CONNECTING, state)
        assertTrue(host.pumpUntil(10_000) { state == CONNECTED })
        assertNotNull(profile)
        assertEquals("127.0.0.2", info.decodeString("key_server_ip")) // the served config's remote
        // While connected, the node notification shows the stored node name and the app
        // notification is absent.
        val nm = shadowOf(main.getSystemService(NotificationManager::class.java))
        assertEquals(main.getString(R.string.start_notify_node, "United States - New York"),
            nm.getNotification(NotificationHelper.NOTIFY_ID_NODE).extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertNull(nm.getNotification(NotificationHelper.NOTIFY_ID_APP))
        resultPageThenBack()

        tap()
        // The disconnect must spend at least 2 seconds in DISCONNECTING before the result page
        // opens.
        val t0 = SystemClock.uptimeMillis()
        assertEquals(DISCONNECTING, state)
        assertTrue(host.pumpUntil(3_000) { "ActJieGuo" in host.names() })
        assertTrue(SystemClock.uptimeMillis() - t0 >= 2_000)
        assertEquals(DISCONNECTED, state)
        assertNull(profile)
    }

    @Test fun blockedCountryToastsWithoutConnecting_noCountryIsNotBlocked() {
        // With "CN,US" blocked, the first tap is refused because the locale country is US. The
        // second tap uses a locale with no country, so the SIM's "cn" decides. Both taps show the
        // same toast, which gives a count of 2.
        setting.encode("key_black_country", "CN,US")
        val sim = shadowOf(main.getSystemService(TelephonyManager::class.java))
        val locale = Locale.getDefault()
        try {
            tap() // locale country US
            Locale.setDefault(Locale.ENGLISH)
            sim.setSimCountryIso("cn")
            tap()
            assertEquals(2, ShadowToast.shownToastCount())
            assertEquals(main.getString(R.string.ky), ShadowToast.getTextOfLatestToast())
            assertEquals(DISCONNECTED, state)
            // Neither a locale country nor a SIM: the VPN permission is asked (and denied here).
            sim.setSimCountryIso("")
            ShadowVpnService.setPrepareResult(permission)
            tap()
            shadowOf(main).receiveResult(permission, Activity.RESULT_CANCELED, null)
        } finally {
            // The default locale is shared by the whole JVM, so it is restored even when an
            // assertion fails.
            Locale.setDefault(locale)
        }
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(DISCONNECTED, state)
    }

    @Test fun configFailureOpensServerListAfter3s() {
        info.encode("key_node_id", 999L) // unknown to the backend, and no cached config
        tap()
        // A node the backend does not know produces a failure event whose reason starts with
        // Get_File_Error, and the state stays DISCONNECTED.
        assertTrue(host.pumpUntil(5_000) { server.events.any { it["failReason"]?.startsWith("Get_File_Error") == true } })
        // The server list must not open within the first second; only after the 3-second delay.
        assertFalse(host.pumpUntil(1_000) { "ActXuanze" in host.names() })
        Thread.sleep(3_000) // a real-time wait: launchWhenStarted's delay does not run on the main looper's clock
        assertTrue(host.pumpUntil(2_000) { "ActXuanze" in host.names() })
        assertEquals(DISCONNECTED, state)
    }

    @Test fun configWithoutRemoteFailsAndTimeoutOpensFailurePage() {
        // No node: the cached config is used. A commented remote and a line inside an inline block are no remote.
        info.remove("key_node_id")
        // Neither line counts as a remote: one is commented out and the other sits between <ca>
        // and </ca>. With no remote, no profile is created and nothing connects. The 60-second
        // connect timeout then opens ActShiBai and reports CONNECT_TIME_OUT.
        info.encode("key_server_set", "client\n# remote 10.0.0.9 1194\n<ca>\nremote 10.0.0.8 1194\n</ca>\n")
        tap()
        val t0 = SystemClock.uptimeMillis()
        host.pump(1_000)
        assertEquals(DISCONNECTED, state)
        assertNull(profile)
        assertTrue(host.pumpUntil(61_000) { "ActShiBai" in host.names() })
        // The failure page must not appear before 60 seconds of uptime have passed since the tap.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 60_000)
        assertTrue(host.pumpUntil(3_000) {
            server.events.any { it["doName"] == "connect_event" && it["failReason"] == "CONNECT_TIME_OUT" }
        })
    }

    @Test fun unresolvableRemoteWaitsUntilTheTimeoutOpensFailurePage() {
        info.remove("key_node_id") // the cached config is used
        // Hosts under .invalid never resolve. Here a profile is made and the state stays
        // CONNECTING until the same timeout opens the failure page: 5 s pumped plus up to 56 s
        // covers 60 s.
        info.encode("key_server_set", "client\nremote no-such-host.invalid 1194\n")
        tap()
        host.pump(5_000)
        assertEquals(CONNECTING, state)
        assertNotNull(profile)
        assertTrue(host.pumpUntil(56_000) { "ActShiBai" in host.names() })
    }

    @Test fun mainScreenTestsAnUntestedListAndShowsTheNodeDelay() {
        // setServerList, unlike saveServerList in setUp, loads a list that has not been tested.
        // Relaunching the screen must therefore start a test, which replaces the initial "400"
        // delay text.
        ConnectSession.setServerList(emptyList()) // the list the splash loaded, not yet tested
        host.close()
        main = host.launch(ActZhuYe::class.java)
        val delay = main.findViewById<TextView>(R.id.tvDelay)
        assertEquals("400", delay.text.toString())
        assertTrue(host.pumpUntil(20_000) { delay.text.toString() != "400" })
        // The backend runs on loopback, so the measured delay is under 5 ms.
        assertTrue(delay.text.toString().toInt() < 5) // loopback
    }

    @Test fun clockCountsWhileConnectedAndDisconnectsAtStoredMinutes() {
        // With one stored minute, the clock ticks once a second and the connection drops at 60
        // seconds. That gives 60 broadcasts: index 2 is the third tick at 00:03, and index 59 is
        // the last at 01:00.
        setting.encode("key_disconnect_time", 1)
        // Each tick's texts, as its broadcast sees them (opening pages may move the virtual clock by seconds)
        val seen = mutableListOf<String>()
        host.app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                seen += "${ConnectSession.timeText} ${ConnectSession.clockText} $state"
            }
        }, IntentFilter("key_connect_time_broadcast"), Context.RECEIVER_NOT_EXPORTED)
        connect()
        assertTrue(host.pumpUntil(61_000) { state == DISCONNECTED })
        assertNull(profile)
        // The extra 2 seconds show that no further ticks arrive after the disconnect.
        host.pump(2_000) // stopped
        assertEquals(60, seen.size)
        assertEquals("00:03 00:00:03 CONNECTED", seen[2])
        assertEquals("01:00 00:01:00 CONNECTED", seen[59])
    }

    @Test fun serverChosenWhileConnectedAsksBeforeSwitching() {
        connect()
        resultPageThenBack()
        // Writing node 102 to the cache store and posting key_auto_connect stands for a server
        // chosen from the list while connected. A dialog opens; pt dismisses it and keeps node
        // 101, and qd copies 102 in and reconnects to its config's remote.
        MMKV.mmkvWithID("fyv_proxy_connection_info_cache").run {
            encode("key_node_id", 102L)
            encode("key_node_name", "Germany - Frankfurt")
            encode("key_node_cty_iso", "de")
        }
        val decor = main.window.decorView
        LiveEventBus.get<Boolean>("key_auto_connect").post(true)
        host.pump(500)
        decor.findViewById<View>(R.id.pt).performClick() // cancel: stays
        assertNull(decor.findViewById(R.id.pt))
        assertEquals(CONNECTED, state)
        assertEquals(101L, info.decodeLong("key_node_id"))

        LiveEventBus.get<Boolean>("key_auto_connect").post(true)
        host.pump(500)
        decor.findViewById<View>(R.id.qd).performClick() // confirm: switches and reconnects
        assertEquals(102L, info.decodeLong("key_node_id"))
        assertTrue(host.pumpUntil(10_000) { state == CONNECTED && info.decodeString("key_server_ip") == "127.0.0.3" })
    }
}
