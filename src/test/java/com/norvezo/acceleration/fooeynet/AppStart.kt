package com.norvezo.acceleration.fooeynet

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.norvezo.acceleration.fooeynet.ui.menu.ActYinsi
import com.norvezo.acceleration.fooeynet.ui.zhuye.ActQiDong
import com.norvezo.acceleration.fooeynet.ui.zhuye.ActZhuYe
import com.tencent.mmkv.MMKV
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app under Robolectric the way its host does (AppHost): the backend stand-in first, then the
 * real FYApplication and the launcher ActQiDong, following every activity the app starts.
 * Walks splash -> privacy (agree) -> main screen, printing each screen's visible texts and writing a PNG
 * of each into target/app-start/.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    companion object {
        private var server: BackendServer? = null

        // Runs before Robolectric creates FYApplication, so its HTTP client gets the stand-in's URL.
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = AppHost.startBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            server?.stop()
        }
    }

    private val host by lazy { AppHost() }
    private val outDir = File("target/app-start").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(host.app, ActQiDong::class.java))
        host.launch(ActQiDong::class.java, launcher)
        show()

        // First run: the privacy screen opens after 1 s.
        check(host.pumpUntil(5_000) { host.top() is ActYinsi }) { "no privacy screen: ${host.names()}" }
        show()
        host.top().findViewById<View>(R.id.tvAgree).performClick()
        check(host.pumpUntil(1_000) { host.top() !is ActYinsi }) { "privacy screen stays: ${host.names()}" }
        assertFalse(MMKV.defaultMMKV().decodeBool("key_new_user", true))

        // The splash goes on to the main screen (3 s, up to 10 s without a ready native ad).
        check(host.pumpUntil(15_000) { host.stack.any { it.ctl.get() is ActZhuYe } }) { "no main screen: ${host.names()}" }
        host.pump(1_000)
        // An interstitial shown by the splash sits on top: look at it, then close it as a user would.
        while (host.top() !is ActZhuYe) {
            show()
            val close = host.top().findViewById<View?>(android.R.id.closeButton) ?: break
            close.performClick()
            host.pump(500)
        }
        host.pump(2_000)
        show()
        println("STACK: ${host.names()}")
        assertTrue(host.top() is ActZhuYe)
        assertEquals(1, host.stack.count { it.ctl.get() is ActZhuYe })
    }

    /** Prints the visible texts of the top screen and writes its PNG. */
    private fun show() {
        val activity = host.top()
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
