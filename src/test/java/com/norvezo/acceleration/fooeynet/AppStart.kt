package com.norvezo.acceleration.fooeynet

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.norvezo.acceleration.fooeynet.ui.menu.ActYinsi
import com.norvezo.acceleration.fooeynet.ui.zhuye.ActQiDong
import com.norvezo.acceleration.fooeynet.ui.zhuye.ActZhuYe
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric the way its host does: the backend stand-in first, then the real
 * FYApplication and the launcher ActQiDong; the main looper runs on a virtual clock, every activity the
 * app starts is created on top (the one below paused and stopped), finished ones are destroyed.
 * Walks splash -> privacy (agree) -> main screen, printing each screen's visible texts and writing a PNG
 * of each into target/app-start/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    companion object {
        private const val API_KEY = "appstart0123456789abcdef0123456789abcdef" // 40 chars
        private var server: BackendServer? = null

        // Runs before Robolectric creates FYApplication, so its HTTP client gets the stand-in's URL.
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = BackendServer.startForApp(API_KEY)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            server?.stop()
        }
    }

    private class Entry(val ctl: ActivityController<out Activity>, var resumed: Boolean = true)

    private val app get() = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<Entry>()
    private val outDir = File("target/app-start").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        installProviders()
        registerVpnService()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(app, ActQiDong::class.java))
        stack += Entry(Robolectric.buildActivity(ActQiDong::class.java, launcher).setup())
        show()

        // First run: the privacy screen opens after 1 s.
        check(pumpUntil(5_000) { top() is ActYinsi }) { "no privacy screen: ${names()}" }
        show()
        top().findViewById<View>(R.id.tvAgree).performClick()
        check(pumpUntil(1_000) { top() !is ActYinsi }) { "privacy screen stays: ${names()}" }
        assertFalse(MMKV.defaultMMKV().decodeBool("key_new_user", true))

        // The splash goes on to the main screen (3 s, up to 10 s without a ready native ad).
        check(pumpUntil(15_000) { stack.any { it.ctl.get() is ActZhuYe } }) { "no main screen: ${names()}" }
        pump(1_000)
        // An interstitial shown by the splash sits on top: look at it, then close it as a user would.
        while (top() !is ActZhuYe) {
            show()
            val close = top().findViewById<View?>(android.R.id.closeButton) ?: break
            close.performClick()
            pump(500)
        }
        pump(2_000)
        show()
        println("STACK: ${names()}")
        assertTrue(top() is ActZhuYe)
        assertEquals(1, stack.count { it.ctl.get() is ActZhuYe })
    }

    /** The system installs the manifest's content providers at process start; Robolectric does not. */
    @Suppress("UNCHECKED_CAST")
    private fun installProviders() {
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /** The binding the host makes for the OpenVPN service (Robolectric binds only registered services). */
    private fun registerVpnService() {
        val intent = Intent(app, OpenVPNService::class.java).setAction("de.blinkt.openvpn.START_SERVICE")
        val binder = Robolectric.buildService(OpenVPNService::class.java, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OpenVPNService::class.java), binder)
    }

    private fun top(): Activity = stack.last().ctl.get()

    private fun names() = stack.map { it.ctl.get().javaClass.simpleName }

    private fun pump(ms: Long) {
        pumpUntil(ms) { false }
    }

    /** Advances the main looper in 100 ms steps (real time given to background threads) until [done]. */
    private fun pumpUntil(ms: Long, done: () -> Boolean): Boolean {
        var left = ms
        while (left > 0) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            host()
            left -= 100
        }
        return done()
    }

    /** The host's part: create the activities the app starts, destroy the finished ones. */
    @Suppress("UNCHECKED_CAST")
    private fun host() {
        val started = ArrayDeque<Intent>()
        while (true) {
            // Robolectric hands out the most recent start first; the host starts them in order.
            generateSequence { shadowOf(app).nextStartedActivity }.toList().asReversed().forEach { started.addLast(it) }
            val next = started.removeFirstOrNull()
            if (next != null) {
                val cls = next.component?.className?.let { Class.forName(it) as Class<out Activity> } ?: continue
                val below = stack.lastOrNull()
                if (below?.resumed == true) below.ctl.pause()
                val ctl = Robolectric.buildActivity(cls, next).setup()
                if (below?.resumed == true) { below.ctl.stop(); below.resumed = false }
                stack += Entry(ctl)
                continue
            }
            val done = stack.lastOrNull { it.ctl.get().isFinishing } ?: break
            val wasTop = done === stack.last()
            if (done.resumed) done.ctl.pause().stop()
            done.ctl.destroy()
            stack.remove(done)
            val nowTop = stack.lastOrNull()
            if (wasTop && nowTop != null && !nowTop.resumed) { nowTop.ctl.restart().start().resume(); nowTop.resumed = true }
        }
    }

    /** Prints the visible texts of the top screen and writes its PNG. */
    private fun show() {
        val activity = top()
        val root = activity.window.decorView
        if (root.width == 0) {
            val dm = activity.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, dm.widthPixels, dm.heightPixels)
        }
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        val name = activity.javaClass.simpleName
        println("SCREEN $name: $texts")
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(outDir, "${++shots}-$name.png")
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("PNG: ${out.absolutePath} ${bmp.width}x${bmp.height}")
    }
}
