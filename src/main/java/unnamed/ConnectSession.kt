package unnamed

import com.norvezo.acceleration.fooeynet.net.bean.HServerInfo
import com.norvezo.acceleration.fooeynet.net.bean.SNames
import com.tencent.mmkv.MMKV

/**
 * Process-wide connection data: the server lists (one set, under every name the callers use) and
 * the connected time that ConnectClock counts.
 */
object ConnectSession {
    var isFlagged = false

    var isStopping = false

    @Volatile
    var duration: Long = 0

    @Volatile
    var timeText = "00:00"

    @Volatile
    var clockText = "00:00:00"

    // All servers from the backend, in the order served
    @Volatile
    private var servers: List<HServerInfo<SNames>> = emptyList()

    // The servers after the speed test, in the order served
    @Volatile
    private var tested: List<HServerInfo<SNames>> = emptyList()

    // The servers after the speed test, by delay
    @Volatile
    private var sorted: List<HServerInfo<SNames>> = emptyList()

    val nodes: List<HServerInfo<SNames>> get() = tested

    val serverInfos: List<HServerInfo<SNames>> get() = servers

    fun connectedTimeText(): String = clockText

    fun getServerList(): List<HServerInfo<SNames>> = servers

    fun allServers(): List<HServerInfo<SNames>> = servers

    fun saveServerList(list: List<HServerInfo<SNames>>) {
        servers = list
    }

    fun testedServers(): List<HServerInfo<SNames>> = tested

    fun setServerList(list: List<HServerInfo<SNames>>) {
        tested = list
    }

    fun sortedServers(): List<HServerInfo<SNames>> = sorted

    fun setSortedServerList(list: List<HServerInfo<SNames>>) {
        sorted = list
    }

    /** The OpenVPN config last served for the chosen node ("" when none is stored). */
    fun getServerSet(): String =
        MMKV.mmkvWithID("fyv_proxy_connection_info").decodeString("key_server_set") ?: ""
}
