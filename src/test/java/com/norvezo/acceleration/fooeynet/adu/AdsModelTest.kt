/*
 * Checks, under Robolectric with a backend server started once per class, how ad configuration
 * moves through the app. The backend ad list becomes per-position records in one MMKV store, fills
 * the cache-position ids, and then drives the daily show and click checks made by canShowAd. The
 * top-level helpers read and write those records as Gson JSON keyed by position name. A test can
 * therefore seed a record before the code runs and read back exactly what it wrote. Connection
 * state, the shared ad list and every cache position are global, so each test resets them first.
 */
package com.norvezo.acceleration.fooeynet.adu

import backend.BackendServer
import com.google.gson.Gson
import com.norvezo.acceleration.fooeynet.AppHost
import com.norvezo.acceleration.fooeynet.adu.cache.*
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdCachePosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdCachePosition.*
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdPosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.NativeButtonStatus
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdPosition.*
import com.norvezo.acceleration.fooeynet.adu.config.AdsRepository
import com.norvezo.acceleration.fooeynet.net.bean.HAdInfo
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState.*
import com.tencent.mmkv.MMKV
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AdPositionCache.*
import unnamed.AdPositionRecord

internal fun adStore() = MMKV.mmkvWithID("position_admob_ads_settings")
/**
 * Returns null when nothing is stored for the position, because decodeString yields null and Gson
 * maps a null string to null.
 */
internal fun rec(p: AdPosition) = Gson().fromJson(adStore().decodeString(p.name), AdPositionRecord::class.java)
/**
 * Starts from a record with default fields, applies the lambda so a test sets only the fields it
 * cares about, and overwrites any JSON already stored for that position.
 */
internal fun seed(p: AdPosition, f: AdPositionRecord.() -> Unit) =
    adStore().encode(p.name, Gson().toJson(AdPositionRecord().apply(f)))

/** Job 16: the backend's ad list as per-position records, cache-position ids, and the daily limits. */
@RunWith(RobolectricTestRunner::class)
class AdsModelTest {
    companion object {
        private lateinit var server: BackendServer
        @BeforeClass @JvmStatic fun up() { server = AppHost.startBackend() }
        @AfterClass @JvmStatic fun down() = server.stop()
    }

    private lateinit var host: AppHost
    private val now = System.currentTimeMillis()

    // Every cache-position id is set to "old" so a test can tell ids the code updated from ones it
    // left alone.
    @Before fun reset() {
        host = AppHost()
        FooeyConfig.state = DISCONNECTED
        AdsCacheData.adList.clear()
        AdCachePosition.values().forEach { AdCache.removeCache(it); it.updateValue("old") }
    }

    private fun info(show: Int, pos: Int, type: Int, id: String) =
        HAdInfo().also { it.show = show; it.position = pos; it.type = type; it.adId = id; it.status = 1 }

    // Seeds a record that has history and a showNum the backend should replace, then refreshes the
    // config. The ten-second wait ends only when both disconnected-state ads are loaded, which
    // needs the list to have been fetched and applied.
    @Test fun backendListBecomesRecordsAndPreloads() {
        seed(INNER_CONNECT_ENTER) { showNum = 99; showTime = 3; clickTime = 1; loadTime = 1234L }
        NativeButtonStatus.B_REPORT.value = 2
        AdsSdk.getInstance().refreshAdConfig(host.app)
        assertTrue(host.pumpUntil(10_000) {
            AdCache.getCache(INTERSTITIAL_DISCONNECTED)?.slot?.isReady() == true &&
                AdCache.getCache(NATIVE_DISCONNECTED)?.item?.visible == true
        })
        // The string reads showNum, clickNum, showTime, clickTime, loadTime. The limits 30 and 5
        // come from the backend, while 3, 1 and 1234 are the seeded history, so an update must
        // merge into a record rather than replace it.
        rec(INNER_CONNECT_ENTER)!!.run { // new limits, history kept
            assertEquals("30 5 3 1 1234", "$showNum $clickNum $showTime $clickTime $loadTime")
        }
        assertTrue(AdPosition.values().all { (it == NULL) == (rec(it) == null) })
        // Compares only the text after the first slash of each id, in the enum's declaration
        // order; the four ids are expected to match in pairs.
        val ids = AdCachePosition.values().joinToString { it.value!!.substringAfter('/') }
        assertEquals("1033173712, 1033173712, 2247696110, 2247696110", ids)
        // The refresh overwrites B_REPORT's seeded 2 with 1 and sets B_HOME to 2.
        assertEquals(1 to 2, NativeButtonStatus.B_REPORT.value to NativeButtonStatus.B_HOME.value)
    }

    // Only the entry with show 1 is applied: position 1 with type 3 lands on INNER_CONNECT_ENTER.
    // The show 0 entry for position 4 leaves NATIVE_DISCONNECTED at "old", and seeded records for
    // positions missing from the applied entries are deleted.
    @Test fun onlyShownEntriesKeptStaleRemovedIdsTrimmed() {
        seed(NATIVE_HOME) {}; seed(INNER_BACK) {}
        AdsCacheData.adList = mutableListOf(info(1, 1, 3, " \tid1\n"), info(0, 4, 0, "n0"))
        AdsRepository.getInstance().updatePositions()
        assertEquals(3, rec(INNER_CONNECT_ENTER)!!.type)
        assertNull(rec(NATIVE_HOME)); assertNull(rec(INNER_BACK))
        assertEquals("id1", INTERSTITIAL_CONNECTED.value)
        assertEquals("old", NATIVE_DISCONNECTED.value)
        // A blank id is ignored and the earlier trimmed id stays.
        INTERSTITIAL_CONNECTED.updateValue(" \n ")
        assertEquals("id1", INTERSTITIAL_CONNECTED.value)
    }

    // Number 202 maps to INNER_CONNECT_BACK only once key_connect_back is set and
    // configureConnectBack runs again; its old number 166 then maps to NULL.
    @Test fun connectBackRenumbering() {
        try {
            AdsSdk.getInstance().configureConnectBack()
            assertEquals("NULL", AdPosition.nameOf(202))
            MMKV.mmkvWithID("fyv_proxy_setting").encode("key_connect_back", true)
            AdsSdk.getInstance().configureConnectBack()
            assertEquals("INNER_CONNECT_BACK", AdPosition.nameOf(202))
            assertEquals("NULL", AdPosition.nameOf(166))
            AdsCacheData.adList = mutableListOf(info(1, 202, 3, "cb"))
            AdsRepository.getInstance().updatePositions()
            assertTrue(canShowAd(INNER_CONNECT_BACK))
        } finally { INNER_CONNECT_BACK.value = 166 }
    }

    // A missing record blocks showing. With limits showNum 2 and clickNum 1, one secondary count
    // still allows showing and a second blocks it, while a single primary count blocks at once.
    @Test fun dailyLimits() {
        adStore().remove(INNER_BACK.name)
        assertFalse(canShowAd(INNER_BACK))
        // loadTime lies exactly 24 hours before now, on an earlier day, so the check resets both
        // counters and restamps loadTime with today.
        seed(INNER_BACK) { showNum = 2; clickNum = 1; showTime = 2; clickTime = 1; loadTime = now - 86_400_000L }
        assertTrue(canShowAd(INNER_BACK)) // new day: reset
        rec(INNER_BACK)!!.run { assertEquals(0, showTime + clickTime); assertTrue(isSameDay(loadTime)) }
        addSecondaryCount(INNER_BACK, 1); assertTrue(canShowAd(INNER_BACK))
        addSecondaryCount(INNER_BACK, 1); assertFalse(canShowAd(INNER_BACK))
        seed(INNER_BACK) { showNum = 2; clickNum = 1; loadTime = now }
        addPrimaryCount(INNER_BACK, 1); assertFalse(canShowAd(INNER_BACK))
        // Connected, never shown: allowed, no stamp.
        FooeyConfig.state = CONNECTED
        seed(INNER_SPLASH_HOT) { showNum = 0 }
        assertTrue(canShowAd(INNER_SPLASH_HOT)); assertEquals(0L, rec(INNER_SPLASH_HOT)!!.loadTime)
        FooeyConfig.state = DISCONNECTED
        // Back in the disconnected state, the same seeded record passes one check and fails the
        // next, so the first check must change what is stored.
        assertTrue(canShowAd(INNER_SPLASH_HOT))
        assertFalse(canShowAd(INNER_SPLASH_HOT))
    }
}
