/*
 * Drives the connection result, failure and map pages under Robolectric with a local backend
 * answering IP lookups. Each page reads the connection-info MMKV store and the global FooeyConfig
 * state, which a test sets before host.launch. host.pump and pumpUntil advance the main looper so
 * broadcasts, coroutines and lookups can finish. Every test touches the lazy host first, so
 * AppHost is set up before any store or state is written.
 */
package com.norvezo.acceleration.fooeynet.ui.jieguo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import backend.BackendServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.AppHost
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState
import com.norvezo.acceleration.fooeynet.ui.xuanze.ActXuanze
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.VpnStatus
import kotlinx.coroutines.job
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import unnamed.ConnectClock
import unnamed.ConnectSession

@RunWith(RobolectricTestRunner::class)
class JieGuoPagesTest {
    companion object {
        private lateinit var server: BackendServer
        @JvmStatic @BeforeClass fun start() { server = AppHost.startBackend() }
        @JvmStatic @AfterClass fun stop() = server.stop()
    }

    private val host by lazy { AppHost() }
    private val kv get() = MMKV.mmkvWithID("fyv_proxy_connection_info")
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun resultPageShowsConnectionAndRunningTime() {
        host
        kv.encode("key_node_name", "Frankfurt 1")
        kv.encode("key_server_ip", "127.0.0.3")
        kv.encode("key_ping", 87)
        kv.encode("key_server_usage", "55")
        FooeyConfig.state = FYCState.CONNECTED
        ConnectSession.duration = 0
        ConnectSession.clockText = "00:00:00"
        ConnectClock.register(host.app)
        val page = host.launch(ActJieGuo::class.java)
        assertEquals("Frankfurt 1", page.text(R.id.tvNodeName))
        assertEquals("IP: 127.0.0.3", page.text(R.id.tvIp))
        assertEquals("87", page.text(R.id.tvPing))
        assertEquals("55%", page.text(R.id.tvUsage))
        assertEquals("00:00:00", page.text(R.id.tvTime))
        host.app.sendBroadcast(Intent("update_connect_info_broadcast").setPackage(host.app.packageName))
        host.pump(2050)
        host.app.sendBroadcast(Intent("connect_stop").setPackage(host.app.packageName))
        host.pump(100)
        assertEquals("00:00:02", page.text(R.id.tvTime))
        // Each byte count is shown once, and its coroutine ends.
        repeat(3) { VpnStatus.updateByteCount(4096L * (it + 1), 2048L * (it + 1)) }
        host.pump(100)
        assertTrue(page.text(R.id.tvDownloadSpeed).endsWith("/s"))
        // The page's lifecycleScope must have no child jobs left after three byte-count updates,
        // so each update's coroutine has to finish rather than pile up.
        assertEquals(0, page.lifecycleScope.coroutineContext.job.children.count())
    }

    @Test
    fun resultPageFallbacksForPingAndUsage() {
        host
        // A null, empty or zero usage, with or without spaces, is replaced by a value from 12 to
        // 41 followed by a percent sign; the ping shows 460 in every case. The shown text doubles
        // as the failure message.
        for (usage in listOf(null, "", "0.0", " 0.0 ")) {
            kv.encode("key_server_usage", usage)
            val page = host.launch(ActJieGuo::class.java)
            assertEquals("460", page.text(R.id.tvPing))
            val shown = page.text(R.id.tvUsage)
            assertTrue(shown, shown.endsWith("%") && shown.dropLast(1).toInt() in 12..41)
        }
    }

    @Test
    fun failurePageRetriesOrOpensServerList() {
        host
        val posted = mutableListOf<Boolean>()
        LiveEventBus.get<Boolean>("key_auto_connect").observeForever { posted += it }
        val retry = host.launch(ActShiBai::class.java)
        retry.findViewById<android.view.View>(R.id.autoConnectButton).performClick()
        host.pump(200)
        assertEquals(listOf(true), posted)
        assertTrue(retry.isFinishing)
        val select = host.launch(ActShiBai::class.java)
        select.findViewById<android.view.View>(R.id.selectButton).performClick()
        host.pump(300)
        assertTrue(select.isFinishing)
        assertEquals(ActXuanze::class.java, host.top().javaClass)
        assertEquals(listOf(true), posted)
    }

    /** A system whose web view component is missing or updating: constructing a WebView throws. */
    @Implements(WebView::class)
    class ShadowMissingWebView : ShadowViewGroup() {
        /**
         * Robolectric runs this instead of WebView's constructor, so any web view the page tries
         * to build throws.
         */
        @Implementation
        protected fun __constructor__(context: Context): Unit = throw IllegalStateException("no web view")
    }

    @Test
    @Config(shadows = [ShadowMissingWebView::class])
    fun mapPageWithoutWebViewStillShowsLookup() {
        host
        FooeyConfig.state = FYCState.CONNECTED
        val page = mapFor("127.0.0.3")
        assertEquals(0, page.findViewById<ViewGroup>(R.id.container).childCount)
        assertEquals("Frankfurt", page.text(R.id.tvCity))
    }

    /**
     * Stores the IP the page reads, launches it, and waits up to ten seconds for the lookup to
     * fill the country.
     */
    private fun mapFor(ip: String): Activity {
        kv.encode("key_server_ip", ip)
        val page = host.launch(ActDitu::class.java)
        assertEquals(ip, page.text(R.id.tvIp))
        assertTrue(host.pumpUntil(10_000) { page.text(R.id.tvCountry).isNotEmpty() })
        return page
    }

    /**
     * Reads the URL last loaded into the web view, which the page adds as the container's first
     * child.
     */
    private fun Activity.mapUrl() =
        shadowOf(findViewById<ViewGroup>(R.id.container).getChildAt(0) as WebView).lastLoadedUrl

    @Test
    fun mapPageShowsBackendLookupForServerIp() {
        host
        FooeyConfig.state = FYCState.CONNECTED
        val de = mapFor("127.0.0.3")
        assertEquals(listOf("IP: 127.0.0.3", "Germany", "Frankfurt", "Hesse", "50.1109", "8.6821"),
            listOf(R.id.tvIpLabel, R.id.tvCountry, R.id.tvCity, R.id.tvRegion, R.id.tvLatitude, R.id.tvLongitude)
                .map { de.text(it) })
        assertEquals(R.drawable.flag_de, shadowOf(de.findViewById<android.widget.ImageView>(R.id.ivFlag).drawable).createdFromResId)
        assertTrue(de.mapUrl()!!.contains("center=50.1109,8.6821&"))
        // City empty -> country; region empty -> the city chosen.
        val noCity = mapFor("127.0.0.7")
        assertEquals(listOf("Iceland", "Iceland"), listOf(noCity.text(R.id.tvCity), noCity.text(R.id.tvRegion)))
        assertTrue(noCity.mapUrl()!!.contains("center=64.1466,-21.9426&"))
        // Region empty, city kept.
        assertEquals("Localhost", mapFor("127.0.0.9").text(R.id.tvRegion))
    }
}
