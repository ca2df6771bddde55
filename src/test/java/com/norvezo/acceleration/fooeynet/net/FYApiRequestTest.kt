/*
 * Drives each FYApiRequest endpoint family against a BackendServer started once per class: app
 * settings, server list, ad list, server config, IP lookup, feedback and event logging. The
 * request code reads its key from the fooey.apiKey system property. withKey swaps that property
 * for the reversed key, which the server rejects, or clears it, and always puts the real key back.
 * Callback endpoints report through Cb, whose volatile fields are written on another thread and
 * read by polling. server.hits counts requests per path, so a test can tell a network call from a
 * cache read.
 */
package com.norvezo.acceleration.fooeynet.net

import backend.BackendServer
import com.norvezo.acceleration.fooeynet.AppHost
import com.norvezo.acceleration.fooeynet.net.bean.HLocalIp
import com.norvezo.acceleration.fooeynet.net.bean.ServerSetInfo
import com.tencent.mmkv.MMKV
import java.io.File
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rxhttp.wrapper.exception.ParseException

/** Each endpoint family through FYApiRequest against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class FYApiRequestTest {
    companion object {
        lateinit var server: BackendServer
        @JvmStatic @BeforeClass fun up() { server = AppHost.startBackend() }
        @JvmStatic @AfterClass fun down() = server.stop()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val badKey = AppHost.API_KEY.reversed()

    @Before fun host() { AppHost() }

    /**
     * Polls every 20 ms and returns the first non-null value. After ten seconds check throws
     * IllegalStateException with "timed out".
     */
    private fun <T : Any> poll(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Null clears the property to exercise the no-key path. The finally restores the real key even
     * if the block throws, so a failed assertion does not leave later tests without a key.
     */
    private fun withKey(key: String?, block: () -> Any?) = try {
        if (key == null) System.clearProperty("fooey.apiKey") else System.setProperty("fooey.apiKey", key)
        block()
    } finally { System.setProperty("fooey.apiKey", AppHost.API_KEY) }

    private class Cb<T> : FYApiRequest.ApiCallback<T> {
        @Volatile var ok: T? = null
        @Volatile var err: Throwable? = null
        @Volatile var failed = false
        override fun onFailed(throwable: Throwable?) { err = throwable; failed = true }
        override fun onSuccess(result: T) { ok = result }
    }
    /**
     * Done once either callback has fired; takeIf hands back the Cb itself so the caller can read
     * ok or err.
     */
    private fun <T> Cb<T>.done() = poll { takeIf { ok != null || failed } }

    /**
     * With the failing key, defaults are written: disconnect time 60 (the poll waits for it to
     * replace the seeded 5) and refresh minutes 20, while the white-country value "keep" is left
     * alone. With the real key the backend values replace them, including an empty white-country
     * string.
     */
    @Test fun appSettingsStoredOrDefaultsOnFailure() {
        val set = MMKV.mmkvWithID("fyv_proxy_setting")
        set.encode("key_disconnect_time", 5)
        set.encode("key_white_country", "keep")
        withKey(badKey) { FYApiRequest.getAppSet(app); poll { set.decodeInt("key_disconnect_time").takeIf { it == 60 } } }
        assertEquals(20 to "keep", set.decodeInt("key_refresh_ads_min") to set.decodeString("key_white_country"))
        FYApiRequest.getAppSet(app)
        assertEquals("cn,ir,kp", poll { set.decodeString("key_black_country") })
        assertEquals("", set.decodeString("key_white_country"))
        assertEquals(listOf(45, 30, 1), listOf("key_disconnect_time", "key_refresh_ads_min", "key_local_set").map { set.decodeInt(it) })
    }

    /**
     * The first fetch goes to the network and writes the RxHttp cache; the second, within the
     * hour, reads the cache, so hits rise by only one.
     */
    @Test fun serverListReadsCacheWithinValidTime() {
        val cache = File(app.externalCacheDir, "RxHttpCache").apply { deleteRecursively() }
        val hits = server.hits("servers/list")
        val list = runBlocking { FYApiRequest.fetchServerList(app) }!!
        assertEquals(listOf("us", "de", "jp", "sg", "gb"), list.map { it.enTitle })
        list[1].run { assertEquals(listOf(102L, "127.0.0.3", "Germany - Frankfurt"), listOf(id, nodeFyIp, nodeFyNames?.en)) }
        runBlocking { FYApiRequest.fetchServerList(app) }
        assertEquals(hits + 1, server.hits("servers/list"))
        // Saved time 0: older than the hour the list is kept.
        cache.listFiles()!!.forEach { it.writeText("0" + it.readText().dropWhile { c -> c != '\n' }) }
        assertEquals(5, runBlocking { FYApiRequest.fetchServerList(app) }?.size)
        assertEquals(hits + 2, server.hits("servers/list"))
    }

    /**
     * Two fetches both reach the server, so the network is tried first. Once the server stops, the
     * third fetch returns the same names from cache. The finally restarts the server on its old
     * port because the shared companion instance is used by later tests.
     */
    @Test fun adListFromNetworkFirstThenCacheWhenDown() {
        val hits = server.hits("ads/list")
        runBlocking { FYApiRequest.fetchAdList(app) }
        val ads = runBlocking { FYApiRequest.fetchAdList(app) }!!
        assertEquals(hits + 2, server.hits("ads/list"))
        val port = URI(server.baseUrl).port
        server.stop()
        try {
            assertEquals(ads.map { it.name }, runBlocking { FYApiRequest.fetchAdList(app) }?.map { it.name })
        } finally { server = BackendServer.start(AppHost.API_KEY, port) }
    }

    /**
     * Two calls give two hits, so the config is fetched every time; the unknown node 999 fails
     * with a ParseException whose errorCode is "404".
     */
    @Test fun serverConfigFromNodeNeverCached() {
        val hits = server.hits("servers/config")
        repeat(2) {
            val info = Cb<ServerSetInfo>().also { FYApiRequest.getServerInfo(app, "102", it) }.done().ok!!
            assertTrue(info.clientWord!!.contains("remote 127.0.0.3 1194"))
            assertEquals("de-fra-01", info.machineId)
        }
        assertEquals(hits + 2, server.hits("servers/config"))
        val bad = Cb<ServerSetInfo>().also { FYApiRequest.getServerInfo(app, "999", it) }.done()
        assertEquals("404", (bad.err as ParseException).errorCode)
    }

    /**
     * The lookup fills country, city and IP for a known address; "x" fails with errorCode "400".
     */
    @Test fun ipLookup() {
        val ip = Cb<HLocalIp>().also { FYApiRequest.getLocalIp(app, "127.0.0.4", it) }.done().ok!!
        assertEquals(listOf("jp", "Tokyo", "127.0.0.4"), listOf(ip.countryCodeHp, ip.cityHp, ip.ipHp))
        val miss = Cb<HLocalIp>().also { FYApiRequest.getLocalIp(app, "x", it) }.done()
        assertEquals("400", (miss.err as ParseException).errorCode)
    }

    /**
     * The empty message fails with "empty feedback" after exactly one more hit on the feedback
     * path, so the failing request is sent once and not repeated.
     */
    @Test fun feedbackSentOnceWithoutRetry() {
        assertEquals("received", Cb<String>().also { FYApiRequest.pushFeedback(app, "too slow", "Speed", it) }.done().ok)
        assertEquals("too slow" to "Speed", server.feedback.last().let { it["userContent"] to it["headline"] })
        val hits = server.hits("feedback")
        val empty = Cb<String>().also { FYApiRequest.pushFeedback(app, "", "Speed", it) }.done()
        assertEquals("empty feedback", empty.err?.message)
        assertEquals(hits + 1, server.hits("feedback"))
    }

    /**
     * With the failing key the poll waits for four hits on the events path, yet key_log_install
     * stays false. With the real key the flag is set, and the third call adds no position_sub
     * event, so the total rises by one.
     */
    @Test fun installEventMarkedOnlyAfterSuccess() {
        val mark = MMKV.defaultMMKV().apply { remove("key_log_install") }
        fun installs() = server.events.count { it["doName"] == "position_sub" }
        val n = installs()
        val hits = server.hits("events")
        withKey(badKey) { FYApiRequest.logInstallPosition(app); poll { (server.hits("events") == hits + 4).takeIf { it } } }
        assertFalse(mark.decodeBool("key_log_install"))
        FYApiRequest.logInstallPosition(app)
        poll { mark.decodeBool("key_log_install").takeIf { it } }
        FYApiRequest.logInstallPosition(app)
        MMKV.mmkvWithID("fyv_proxy_connection_info").encode("key_node_id", 102L) // the chosen node
        FYApiRequest.logConnectEvent(app, 2, "timeout")
        val ev = poll { server.events.find { it["doName"] == "connect_event" } }
        // The connect event carries the state code, the failure reason and the stored node id,
        // each as a string.
        assertEquals(listOf("2", "timeout", "102"), listOf(ev["ship"], ev["failReason"], ev["hybridId"]))
        assertEquals(n + 1, installs())
    }

    /**
     * Without a key none of the three paths gets a hit: the suspend fetch returns null, and the
     * callbacks finish with no throwable.
     */
    @Test fun noKeyNoRequest() {
        val paths = listOf("servers/list", "feedback", "servers/config")
        val hits = paths.map(server::hits)
        withKey(null) {
            assertNull(runBlocking { FYApiRequest.fetchServerList(app) })
            val fb = Cb<String>().also { FYApiRequest.pushFeedback(app, "x", "y", it) }.done()
            val sc = Cb<ServerSetInfo>().also { FYApiRequest.getServerInfo(app, "101", it) }.done()
            assertTrue(fb.err == null && sc.err == null && sc.failed)
        }
        assertEquals(hits, paths.map(server::hits))
    }
}
