/*
 * Drives the start flow through AppHost with no backend: the splash ActQiDong, the first-run
 * privacy screen ActYinsi, and the main screen ActZhuYe with its drawer, back-to-exit and status
 * notifications. Each test gets a fresh AppHost, a disconnected state and an empty ad list.
 * Afterwards it closes every activity, so their listeners on process-wide objects do not reach the
 * next test. Timing is checked by pumping the main looper on the virtual clock and asserting the
 * activity stack at chosen moments.
 */
package com.norvezo.acceleration.fooeynet

import android.app.NotificationManager
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvezo.acceleration.fooeynet.adu.cache.AdsCacheData
import com.norvezo.acceleration.fooeynet.net.bean.HAdInfo
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import com.norvezo.acceleration.fooeynet.ui.menu.ActFanKui
import com.norvezo.acceleration.fooeynet.ui.menu.ActGunYu
import com.norvezo.acceleration.fooeynet.ui.menu.ActSheZhi
import com.norvezo.acceleration.fooeynet.ui.menu.ActYinsi
import com.norvezo.acceleration.fooeynet.ui.zhuye.ActQiDong
import com.norvezo.acceleration.fooeynet.ui.zhuye.ActZhuYe
import com.tencent.mmkv.MMKV
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.NotificationHelper
import java.security.Permission
import java.time.Duration

/** Jobs 1-4 and 15: app start, splash, privacy, main screen with its drawer, notifications. */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private lateinit var host: AppHost
    private val app get() = host.app

    @Before
    fun setUp() {
        // Created per test, so each test starts with an empty stack and a cleared event bus.
        host = AppHost()
        FooeyConfig.state = FooeyConfig.FYCState.DISCONNECTED
        AdsCacheData.adList.clear() // no backend here: the splash has no ads to show
    }

    @After
    fun tearDown() = host.close()

    // The drawer slides in computeScroll, which only drawing frames call: run them at 60 Hz.
    private fun frames(v: View, ms: Long) = repeat((ms / 16).toInt()) {
        // ms / 16 frames are run, so 1_000 ms gives 62 frames. Each scroll step happens before the
        // clock moves 16 ms.
        v.computeScroll(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }
    /**
     * Drains Robolectric's record of started activities. Each call sees only starts made since the
     * last drain, and none of those activities is created, so the top screen stays put.
     */
    private fun started(): List<String> =
        generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
    /**
     * Reads true while the key was never written, which is the first-run state.
     */
    private fun newUser() = MMKV.defaultMMKV().decodeBool("key_new_user", true)

    @Test
    fun firstRunShowsPrivacyThenAgreeOpensMain() {
        host.launch(ActQiDong::class.java)
        // At 900 ms the privacy screen, due after 1 s, is not there yet; the next 300 ms must
        // bring it.
        host.pump(900)
        assertEquals(listOf("ActQiDong"), host.names())
        assertTrue(host.pumpUntil(300) { host.top() is ActYinsi })
        assertTrue(host.top().findViewById<TextView>(R.id.tvContent).text.isNotEmpty())
        host.top().findViewById<View>(R.id.tvAgree).performClick()
        // Agreeing writes key_new_user false at once, before any pumping.
        assertFalse(newUser())
        host.pumpUntil(10_500) { host.top() is ActZhuYe } // 3 s, +7 s while no native ad is ready
        // The privacy screen has finished, and the splash stays below the main screen.
        assertEquals(listOf("ActQiDong", "ActZhuYe"), host.names())
    }

    @Test
    fun privacyBackIconFinishesSplash() {
        val splash = host.launch(ActQiDong::class.java)
        assertTrue(host.pumpUntil(1_500) { host.top() is ActYinsi })
        val privacy = host.top()
        privacy.onBackPressed() // system back does nothing
        host.pump(200)
        assertSame(privacy, host.top())
        // The back icon finishes both the privacy screen and the splash. The stack empties and
        // key_new_user keeps its first-run default.
        privacy.findViewById<View>(R.id.ivBack).performClick()
        host.pump(200)
        assertTrue(splash.isFinishing)
        assertEquals(listOf<String>(), host.names())
        assertTrue(newUser())
    }

    @Test
    fun laterRunSkipsPrivacy() {
        // Marks the user as returning, so the splash goes on to the main screen without the
        // privacy screen.
        MMKV.defaultMMKV().encode("key_new_user", false)
        host.launch(ActQiDong::class.java)
        host.pumpUntil(10_500) { host.top() is ActZhuYe }
        assertEquals(listOf("ActQiDong", "ActZhuYe"), host.names())
    }

    @Test
    fun interstitialLoadedThenNoAdAtThisPositionOpensOneMain() {
        MMKV.defaultMMKV().encode("key_new_user", false)
        AdsCacheData.adList = mutableListOf(HAdInfo()) // ads configured, but no record for the splash position
        host.launch(ActQiDong::class.java)
        // A LOADED event for the cold-splash interstitial, posted right after launch. With no
        // record for that position, the splash must still open exactly one main screen and finish
        // itself.
        LiveEventBus.get<Any>(AdsCacheData.eventKey).post(AdsCacheData.AdEvent(AdsCacheData.AdStatus.LOADED,
            AdsCacheData.AdPosition.INNER_SPLASH_COLD, AdsCacheData.AdCachePosition.INTERSTITIAL_DISCONNECTED,
            AdsCacheData.AdType.AD_INTERSTITIAL))
        host.pump(3_500)
        assertEquals(listOf("ActZhuYe"), host.names())
    }

    @Test
    fun drawerEntriesOpenTheirScreenAndCloseTheDrawer() {
        val main = host.launch(ActZhuYe::class.java)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        // For each entry, the drawer is opened by the menu icon and the entry is tapped. Only that
        // entry's screen may be started. The drawer then closes over frames: it still counts as
        // open 500 ms in and is closed 1.5 s in.
        for ((id, page) in listOf(R.id.menuSettings to ActSheZhi::class.java,
            R.id.menuAbout to ActGunYu::class.java, R.id.menuFeedback to ActFanKui::class.java)) {
            main.findViewById<View>(R.id.ivMenu).performClick()
            frames(drawer, 1_000)
            assertTrue(drawer.isDrawerOpen(Gravity.START))
            // The tap starts the entry's screen and posts event_key_close_drawer. started() only
            // reads that start, so the main screen stays on top.
            main.findViewById<View>(id).performClick()
            assertEquals(listOf(page.name), started())
            frames(drawer, 500)
            assertTrue(drawer.isDrawerOpen(Gravity.START))
            frames(drawer, 1_000)
            assertFalse(drawer.isDrawerOpen(Gravity.START))
        }
    }

    @Test
    fun twoBacksWithinTwoSecondsExitTheApp() {
        val main = host.launch(ActZhuYe::class.java)
        host.pump(100)
        val closes = mutableListOf<Boolean>()
        LiveEventBus.get<Boolean>("event_key_app_close").observeForever { closes += it }
        val exits = mutableListOf<Int>()
        System.setSecurityManager(object : SecurityManager() { // AppUtils.exitApp() ends with System.exit
            override fun checkPermission(perm: Permission) {}
            // Throwing stops the exit so the test JVM survives; the status is kept so the test can
            // check it was 0.
            override fun checkExit(status: Int) { exits += status; throw SecurityException("exit") }
        })
        try {
            // The first back shows tip u5 and only arms the exit: nothing is posted, exited or
            // finished yet.
            main.onBackPressed()
            val tip = main.findViewById<TextView>(R.id.tvTip)
            assertEquals(View.VISIBLE to app.getString(R.string.u5), tip.visibility to tip.text.toString())
            assertTrue(closes.isEmpty() && exits.isEmpty() && !main.isFinishing)
            // The second back comes at once, well within two seconds. It posts the close event,
            // finishes the activity and reaches System.exit, which the manager turns into a
            // SecurityException.
            try { main.onBackPressed() } catch (e: SecurityException) {}
        } finally {
            // Removed in finally so later tests run without the manager.
            System.setSecurityManager(null)
        }
        assertEquals(listOf(true), closes)
        assertEquals(listOf(0), exits)
        assertTrue(main.isFinishing)
    }

    @Test
    fun mainScreenPostsNodeNotificationsOnTheSilentChannel() {
        // Written before launch, so the node notification built when the main screen starts can
        // show this name.
        MMKV.mmkvWithID("fyv_proxy_connection_info").encode("key_node_name", "Tokyo")
        host.launch(ActZhuYe::class.java)
        val nm = app.getSystemService(NotificationManager::class.java)
        val ch = nm.getNotificationChannel(NotificationHelper.CHANNEL_ID) // created at app start
        assertEquals(app.getString(R.string.bh) to NotificationManager.IMPORTANCE_MIN, ch.name.toString() to ch.importance)
        val posted = shadowOf(nm).allNotifications
        // Exactly two notifications, node and app info, both on the shared channel.
        assertEquals(listOf(NotificationHelper.CHANNEL_ID, NotificationHelper.CHANNEL_ID), posted.map { it.channelId })
        val node = shadowOf(nm).getNotification(NotificationHelper.NOTIFY_ID_NODE)
        assertTrue(shadowOf(node).contentText.contains("Tokyo"))
        // Tapping the node notification opens the main screen.
        assertEquals(ActZhuYe::class.java.name, shadowOf(node.contentIntent).savedIntent.component?.className)
    }
}
