package com.norvezo.acceleration.fooeynet.adu

import android.view.*
import android.widget.*
import backend.BackendServer
import com.google.android.gms.ads.AdActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.AppHost
import com.norvezo.acceleration.fooeynet.R
import com.norvezo.acceleration.fooeynet.adu.cache.*
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdCachePosition
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdEvent
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdStatus
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdStatus.*
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdType.AD_INTERSTITIAL
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.NativeButtonStatus
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdCachePosition.*
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData.AdPosition.*
import com.norvezo.acceleration.fooeynet.adu.manager.NativeAdLoadManager
import com.norvezo.acceleration.fooeynet.adu.widget.TemplateView
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig.FYCState.*
import com.norvezo.acceleration.fooeynet.ui.menu.ActGunYu
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AdManager

/** Job 17: interstitial and native ads through AdManager and the ads SDK stand-in, events on the bus. */
@RunWith(RobolectricTestRunner::class)
class AdsFlowTest {
    companion object {
        private lateinit var server: BackendServer
        @BeforeClass @JvmStatic fun up() { server = AppHost.startBackend() }
        @AfterClass @JvmStatic fun down() = server.stop()
    }

    private lateinit var host: AppHost
    private val am get() = AdManager.getInstance()
    private val events = mutableListOf<AdEvent>()
    private fun last(s: AdStatus) = events.last { it.status == s }
    /**
     * The interstitial helper reads the connected slot and the native helper the disconnected
     * item, matching the state each test sets.
     */
    private fun islot() = AdCache.getCache(INTERSTITIAL_CONNECTED)?.slot
    private fun item() = AdCache.getCache(NATIVE_DISCONNECTED)?.item
    private fun clicks() = events.count { it.status == CLICK }

    @Before fun setUp() {
        host = AppHost()
        AdCachePosition.values().forEach { AdCache.removeCache(it) }
        AdsCacheData.adEnabled = true
        // Sets DISCONNECTED here as well as after each test. The observer is added afterwards and
        // collects every event posted for the rest of the test.
        off()
        LiveEventBus.get(AdsCacheData.eventKey, AdEvent::class.java).observeForever { events += it }
    }

    @After fun off() { FooeyConfig.state = DISCONNECTED }

    @Test fun interstitialLoadShowClickCloseAndRevenue() {
        // With CONNECTED, the interstitial loads into INTERSTITIAL_CONNECTED, whose unit ID is set
        // next; islot() reads that slot.
        FooeyConfig.state = CONNECTED
        INTERSTITIAL_CONNECTED.updateValue("ca-app-pub-1/11")
        seed(INNER_CONNECT_ENTER) { showNum = 5; clickNum = 5; loadTime = System.currentTimeMillis() }
        val page = host.launch(ActGunYu::class.java)
        am.loadAd(page, INNER_CONNECT_ENTER, AD_INTERSTITIAL)
        assertTrue(host.pumpUntil(2_000) { am.isInterstitialReady() })
        assertEquals(INNER_CONNECT_ENTER, last(LOADED).adPosition)
        // A fresh slot stays, a 2-minute-old one is replaced.
        val slot = islot()!!
        am.loadAd(page, NULL, AD_INTERSTITIAL)
        assertSame(slot, islot())
        // 121 s is just past the 2-minute age, so the next load, with position NULL, drops the
        // slot and fetches a new one.
        slot.loadTime -= 121_000
        am.loadAd(page, NULL, AD_INTERSTITIAL)
        assertNotSame(slot, islot())
        assertTrue(host.pumpUntil(2_000) { am.isInterstitialReady() })
        val shown = islot()!!

        // Showing puts AdActivity on top and sets adShowing until the ad is closed.
        am.showInterstitialAd(page, INNER_CONNECT_ENTER)
        assertTrue(host.pumpUntil(1_000) { host.top() is AdActivity })
        assertTrue(AdsCacheData.adShowing)
        last(SHOWED).run { assertEquals(INNER_CONNECT_ENTER to INTERSTITIAL_CONNECTED, adPosition to adCachePosition) }
        val ad = host.top()
        val face = (ad.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)
        // Two taps on the ad face count once: a single CLICK event and a click count of 1 in the
        // record.
        face.performClick(); face.performClick()
        assertEquals(1, clicks())
        rec(INNER_CONNECT_ENTER)!!.run { assertEquals(1 to 1, showTime to clickTime) }
        // Once shown, a new ad is loaded 2 s later.
        assertTrue(host.pumpUntil(60_000) { am.isInterstitialReady() && islot() !== shown })

        // Closing posts CLOSE with the position the ad was shown at and clears adShowing. A
        // revenue record for the unit ID then reaches the backend.
        ad.findViewById<View>(android.R.id.closeButton).performClick()
        assertTrue(host.pumpUntil(1_000) { events.any { it.status == CLOSE } })
        assertEquals(INNER_CONNECT_ENTER, last(CLOSE).adPosition)
        assertFalse(AdsCacheData.adShowing)
        assertTrue(host.pumpUntil(60_000) { server.revenue.any { it["advKey"] == "ca-app-pub-1/11" } })
    }

    @Test fun malformedUnitIdFailsAndIsReported() {
        INTERSTITIAL_DISCONNECTED.updateValue("unit-x")
        am.loadAd(host.launch(ActGunYu::class.java), INNER_CONNECT_ENTER, AD_INTERSTITIAL)
        assertTrue(host.pumpUntil(1_000) { events.any { it.status == FAILED } })
        assertNull(AdCache.getCache(INTERSTITIAL_DISCONNECTED))
        assertTrue(host.pumpUntil(10_000) {
            server.events.any { it["doName"] == "pos_beg_defeat" && it["advId"] == "unit-x" && it["failReason"] == "code:1 msg:Invalid request" }
        })
    }

    @Test fun nativeIntoTemplateCountedAndExpired() {
        NATIVE_DISCONNECTED.updateValue("ca-app-pub-1/12")
        // Set before any show, since the layout the template gets depends on it.
        NativeButtonStatus.B_HOME.value = 1
        // One show allowed, so after the impression below counts it, the next show is refused.
        seed(NATIVE_HOME) { showNum = 1; clickNum = 5; loadTime = System.currentTimeMillis() }
        val tv = TemplateView(host.app)
        // Returns false while nothing is cached; the load this starts makes the item visible
        // within 2 s.
        assertFalse(am.showNativeAd(host.app, NATIVE_HOME, tv, true))
        assertTrue(host.pumpUntil(2_000) { item()?.visible == true })
        val first = item()!!
        // For the same ready ad, the call returns false with the last argument false and true with
        // it true.
        assertFalse(am.showNativeAd(host.app, NATIVE_HOME, tv, false))
        assertTrue(am.showNativeAd(host.app, NATIVE_HOME, tv, true))
        val row = tv.getChildAt(0) as LinearLayout
        assertEquals(LinearLayout.HORIZONTAL, row.orientation) // button status 1 = small layout
        assertEquals("Test ad", row.findViewById<TextView>(R.id.adHeadline).text.toString())
        // Impression: expired, counted, SHOWED, a new ad 2 s later.
        assertTrue(host.pumpUntil(60_000) { item().let { it !== first && it?.visible == true } })
        assertTrue(first.expired)
        assertEquals(NATIVE_HOME, last(SHOWED).adPosition)
        // Two taps on the call-to-action count once, as with the interstitial.
        row.findViewById<View>(R.id.adCallToAction).run { performClick(); performClick() }
        assertEquals(1, clicks())
        rec(NATIVE_HOME)!!.run { assertEquals(1 to 1, showTime to clickTime) }
        // Daily show limit reached: the template is emptied.
        assertFalse(am.showNativeAd(host.app, NATIVE_HOME, tv, true))
        assertEquals(0 to View.GONE, tv.childCount to tv.visibility)
        // A 2-minute-old ad is replaced.
        val fresh = item()!!
        // Now 121 s past its load, so requestAd replaces the item at once, without any pumping.
        fresh.timestamp -= 121_000
        NativeAdLoadManager.getInstance().requestAd(host.app, NATIVE_HOME)
        assertNotSame(fresh, item())
    }
}
