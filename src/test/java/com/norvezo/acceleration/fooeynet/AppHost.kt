package com.norvezo.acceleration.fooeynet

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import backend.BackendServer
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import de.blinkt.openvpn.core.OpenVPNService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The host's part, shared by the start command and the tests: what the system does at process start
 * (content providers, the OpenVPN service binding), a main looper on a virtual clock, and the activity
 * stack: every activity the app starts is created on top (the one below paused and stopped), finished
 * ones are destroyed.
 */
class AppHost {
    class Entry(val ctl: ActivityController<out Activity>, var resumed: Boolean = true)

    val app get() = RuntimeEnvironment.getApplication()
    val stack = mutableListOf<Entry>()

    init {
        installProviders()
        registerVpnService()
        // The event bus is a process singleton that outlives Robolectric's per-test app: drop earlier tests' events.
        (LiveEventBusCore::class.java.getDeclaredField("bus").apply { isAccessible = true }
            .get(LiveEventBusCore.get()) as MutableMap<*, *>).clear()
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

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        stack += Entry(Robolectric.buildActivity(cls, intent).setup())
        @Suppress("UNCHECKED_CAST")
        return top() as T
    }

    fun top(): Activity = stack.last().ctl.get()

    /** Destroys every activity still open, so their listeners on process-wide objects go with them. */
    fun close() {
        stack.asReversed().forEach { runCatching { if (it.resumed) it.ctl.pause().stop(); it.ctl.destroy() } }
        stack.clear()
    }

    fun names() = stack.map { it.ctl.get().javaClass.simpleName }

    fun pump(ms: Long) {
        pumpUntil(ms) { false }
    }

    /** Advances the main looper in 100 ms steps (real time given to background threads) until [done]. */
    fun pumpUntil(ms: Long, done: () -> Boolean): Boolean {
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

    /** Create the activities the app started, destroy the finished ones. */
    @Suppress("UNCHECKED_CAST")
    fun host() {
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

    companion object {
        const val API_KEY = "testkey0123456789abcdef0123456789abcdef" // 40 chars: 32 Authorization + tsp

        /** Starts the backend stand-in on 127.0.0.1 and points the app at it (before the app is created). */
        fun startBackend(): BackendServer = BackendServer.startForApp(API_KEY)
    }
}
