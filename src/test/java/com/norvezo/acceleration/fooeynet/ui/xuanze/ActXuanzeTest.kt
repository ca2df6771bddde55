/*
 * Tests the server-selection page end to end. The backend's five servers, ids 101 to 105, reach
 * the adapter, and a speed test pings each node and fills a sorted list. An icon switches between
 * served and sorted order, and choosing a row either stores the node and triggers auto-connect or,
 * while connected, caches the choice. ConnectSession's lists and the connection state are global,
 * so they are cleared before each test.
 */
package com.norvezo.acceleration.fooeynet.ui.xuanze

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.AppHost
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.fvm.AppMainVm
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState
import com.tencent.mmkv.MMKV
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ConnectSession

@RunWith(RobolectricTestRunner::class)
class ActXuanzeTest {
    companion object {
        private var server: BackendServer? = null

        @JvmStatic @BeforeClass
        fun up() { server = AppHost.startBackend() }

        @JvmStatic @AfterClass
        fun down() { server?.stop() }
    }

    private lateinit var host: AppHost
    /**
     * Defaults to the connection-info store; a choice made while connected is checked in the
     * separate cache store.
     */
    private fun store(id: String = "fyv_proxy_connection_info") = MMKV.mmkvWithID(id)
    private val served = (101L..105L).toList()

    @Before
    fun reset() {
        host = AppHost()
        FooeyConfig.state = FYCState.DISCONNECTED
        ConnectSession.saveServerList(emptyList())
        ConnectSession.setServerList(emptyList())
        ConnectSession.setSortedServerList(emptyList())
    }

    /**
     * Returns only once all five servers have reached the adapter.
     */
    private fun open(): Pair<ActXuanze, XzAdapter> {
        val act = host.launch(ActXuanze::class.java)
        val adapter = act.findViewById<RecyclerView>(R.id.mb).adapter as XzAdapter
        assertTrue(host.pumpUntil(10_000) { adapter.itemCount == 5 })
        return act to adapter
    }

    private fun ids(a: XzAdapter) = a.data.map { it.id }

    /** Clicks [v] in turn, then waits for a finished speed test (sorted list filled again) and its posts. */
    private fun testBy(vararg v: View) {
        ConnectSession.setSortedServerList(emptyList())
        v.forEach { it.performClick() }
        assertTrue(host.pumpUntil(20_000) { ConnectSession.sortedServers().isNotEmpty() })
        host.pump(500)
    }

    @Test
    fun listArrivesSpeedTestSortsAndToggleSwitchesOrder() {
        store().remove("key_node_id")
        val (act, adapter) = open()
        assertEquals(served, ids(adapter))
        assertEquals(101L, store().decodeLong("key_node_id"))
        assertEquals("127.0.0.2", store().decodeString("key_node_ip"))

        ConnectSession.allServers()[0].nodeFyIp = "" // this one answers no ping: 500, sorts last
        testBy(act.findViewById(R.id.ho))
        assertEquals(500, ConnectSession.testedServers()[0].delay)
        assertTrue(ConnectSession.testedServers().drop(1).all { it.delay < 5 })
        val sorted = ConnectSession.sortedServers()
        assertEquals(sorted.map { it.delay }.sorted(), sorted.map { it.delay })
        assertEquals(101L, sorted.last().id)
        // The speed test leaves the adapter in served order; only the icon switches it.
        assertEquals(served, ids(adapter))

        val icon = act.findViewById<View>(R.id.hm)
        // The icon alternates: first press sorted, second served, third sorted again before the
        // next test.
        icon.performClick(); host.pump(300)
        assertEquals(sorted.map { it.id }, ids(adapter))
        icon.performClick(); host.pump(300)
        assertEquals(served, ids(adapter))
        icon.performClick(); host.pump(300)
        // A toggle during a test is ignored: the finished test still shows the sorted order.
        testBy(act.findViewById(R.id.ho), icon)
        // 101 last means the sorted order is still shown.
        assertEquals(101L, ids(adapter).last())
    }

    @Test
    fun adapterCapsDelayBandsColoursAndHighlightsStoredNode() {
        FooeyConfig.state = FYCState.CONNECTED // keeps the stored node when the list arrives
        store().encode("key_node_id", 103L)
        val (act, adapter) = open()
        val rv = act.findViewById<RecyclerView>(R.id.mb)
        listOf(249, 250, 379, 380, 520).forEachIndexed { i, d -> adapter.data[i].delay = d }
        val rows = adapter.data.indices.map { i ->
            adapter.createViewHolder(rv, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
        val delay = rows.map { it.findViewById<TextView>(R.id.tvDelay) }
        assertEquals(listOf("249", "250", "379", "380", "460"), delay.map { it.text.toString() })
        val c = listOf(R.color.ax, R.color.az, R.color.az, R.color.b0, R.color.b0).map { act.getColor(it) }
        assertEquals(c, delay.map { it.currentTextColor })
        val bg = rows.map { shadowOf(it.findViewById<View>(R.id.itemBg).background).createdFromResId }
        assertEquals(listOf(R.drawable.bx, R.drawable.bx, R.drawable.by, R.drawable.bx, R.drawable.bx), bg)
    }

    @Test
    fun choosingStoresNodeAndAutoConnectsOrCachesWhileConnected() {
        var posts = 0
        LiveEventBus.get<Boolean>("key_auto_connect").observeForever { posts++ }
        var (act, adapter) = open()
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(act), 2)
        host.pump(300)
        assertEquals(1, posts)
        assertTrue(act.isFinishing)
        assertEquals(103L, store().decodeLong("key_node_id"))
        assertEquals("jp", store().decodeString("key_node_cty_iso"))

        FooeyConfig.state = FYCState.CONNECTED
        open().let { act = it.first; adapter = it.second }
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(act), 3)
        host.pump(300)
        assertEquals(2, posts)
        assertEquals(104L, store("fyv_proxy_connection_info_cache").decodeLong("key_node_id"))
        assertEquals(103L, store().decodeLong("key_node_id"))
    }

    @Test
    fun pingReadsTheAverageOr500() {
        // pingHost is private, so it is called by reflection on a fresh AppMainVm.
        val ping = AppMainVm::class.java.getDeclaredMethod("pingHost", String::class.java).apply { isAccessible = true }
        assertTrue((ping.invoke(AppMainVm(), "127.0.0.2") as Int) < 5) // loopback avg, well under 1 ms
        assertEquals(500, ping.invoke(AppMainVm(), "")) // ping fails: no min/avg/max line
    }
}
