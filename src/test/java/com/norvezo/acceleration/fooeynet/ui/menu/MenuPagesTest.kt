/*
 * Tests the settings, about, web and feedback menu pages and the debounced click helper under
 * Robolectric, with a local backend receiving feedback. click performs a click and pumps the main
 * looper for 200 ms, so handlers and toasts run before the test checks results.
 */
package com.norvezo.acceleration.fooeynet.ui.menu

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import backend.BackendServer
import com.norvezo.acceleration.fooeynet.AppHost
import com.norvezo.acceleration.fooeynet.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.onClickDebounced

@RunWith(RobolectricTestRunner::class)
class MenuPagesTest {
    companion object {
        private lateinit var server: BackendServer
        @JvmStatic @BeforeClass fun start() { server = AppHost.startBackend() }
        @JvmStatic @AfterClass fun stop() = server.stop()
    }

    private val host by lazy { AppHost() }
    private fun click(v: View) { v.performClick(); host.pump(200) }

    @Test
    fun settingsSwitchesSurviveReopening() {
        var page = host.launch(ActSheZhi::class.java)
        val ids = listOf(R.id.switchAllowLan, R.id.switchAutoRetry, R.id.switchAutoConnect, R.id.switchAllowPush)
        assertEquals(listOf(false, false, true, false), ids.map { page.findViewById<SwitchCompat>(it).isChecked })
        ids.forEach { page.findViewById<SwitchCompat>(it).toggle() }
        page.finish(); host.pump(100)
        page = host.launch(ActSheZhi::class.java)
        assertEquals(listOf(true, true, false, true), ids.map { page.findViewById<SwitchCompat>(it).isChecked })
    }

    @Test
    fun aboutShowsVersionAndOpensPolicyInWebPage() {
        val about = host.launch(ActGunYu::class.java)
        assertEquals("1.0.0", about.findViewById<TextView>(R.id.tvVersion).text.toString())
        click(about.findViewById(R.id.tvPrivacyPolicy))
        val web = host.top() as ActWeb
        assertEquals("https://www.app.example/PrivacyPolicy.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        val blank = host.launch(ActWeb::class.java)
        assertNull(shadowOf(blank.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun feedbackPicksTypeAndReachesBackend() {
        val page = host.launch(ActFanKui::class.java)
        val list = page.findViewById<View>(R.id.layoutSelectType)
        val selected = page.findViewById<TextView>(R.id.selectedType)
        click(selected)
        assertEquals(View.VISIBLE, list.visibility)
        click(page.findViewById(R.id.typeOption3))
        assertEquals(page.getString(R.string.menu_type3), selected.text.toString())
        assertEquals(View.GONE, list.visibility)

        val input = page.findViewById<EditText>(R.id.feedbackInput)
        val before = server.feedback.size
        val hits = server.hits("feedback")
        input.setText("  \n ")
        click(page.findViewById(R.id.submitButton))
        assertEquals(page.getString(R.string.iu), ShadowToast.getTextOfLatestToast())
        input.setText("drops every minute")
        click(page.findViewById(R.id.submitButton))
        host.pumpUntil(10_000) { ShadowToast.getTextOfLatestToast() == page.getString(R.string.iv) }
        assertEquals(page.getString(R.string.iv), ShadowToast.getTextOfLatestToast())
        val sent = server.feedback.drop(before)
        assertEquals(listOf("drops every minute" to page.getString(R.string.menu_type3)),
            sent.map { it["userContent"] to it["headline"] })
        assertEquals(hits + 1, server.hits("feedback"))
    }

    @Test
    fun debouncedClickIgnoresRepeatWithinWindow() {
        var n = 0
        val v = View(host.app).apply { onClickDebounced { n++ } }
        v.performClick(); host.pump(200); v.performClick()
        assertEquals(1, n)
        host.pump(400); v.performClick()
        assertEquals(2, n)
    }
}
