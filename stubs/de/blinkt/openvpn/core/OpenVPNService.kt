// Stand-in for the OpenVPN library's OpenVPNService (de.blinkt.openvpn.core, not served). No tunnel is built: a
// started profile goes through the states a connection reports (main looper, short delays) once its remote host
// resolves (looked up off the main thread); a remote that does not resolve keeps it at WAIT, as the library does
// while it retries. After CONNECTED the device's traffic is reported every 2 s as the byte counts; stopVPN ends it
// with NOPROCESS.
package de.blinkt.openvpn.core

import android.content.Intent
import android.net.TrafficStats
import android.net.VpnService
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import de.blinkt.openvpn.VpnProfile
import java.net.InetAddress
import kotlin.concurrent.thread

class OpenVPNService : VpnService() {

    private val binder = object : IOpenVPNServiceInternal.Stub() {
        override fun stopVPN(replaceConnection: Boolean): Boolean = stopSession()
    }

    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == START_SERVICE) binder else super.onBind(intent)

    companion object {
        const val START_SERVICE = "de.blinkt.openvpn.START_SERVICE"

        private const val STEP_MS = 200L

        private val STEPS = arrayOf(
            "VPN_GENERATE_CONFIG" to ConnectionStatus.LEVEL_START,
            "WAIT" to ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
            "AUTH" to ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            "GET_CONFIG" to ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            "ASSIGN_IP" to ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            "CONNECTED" to ConnectionStatus.LEVEL_CONNECTED,
        )

        private val handler by lazy { Handler(Looper.getMainLooper()) }

        @Volatile
        private var running = false

        private var baseIn = 0L

        private var baseOut = 0L

        private val countBytes: Runnable = object : Runnable {
            override fun run() {
                VpnStatus.updateByteCount(
                    maxOf(0, TrafficStats.getTotalRxBytes() - baseIn),
                    maxOf(0, TrafficStats.getTotalTxBytes() - baseOut)
                )
                handler.postDelayed(this, 2000)
            }
        }

        // Counts the sessions started and stopped: a lookup that ends after its session is over posts nothing.
        @Volatile
        private var session = 0

        internal fun startSession(profile: VpnProfile) {
            handler.removeCallbacksAndMessages(null)
            running = true
            val id = ++session
            val remote = profile.mConnections.first()
            fun report(from: Int, to: Int) = (from until to).forEach { i ->
                val (state, level) = STEPS[i]
                handler.postDelayed({
                    val message = if (level == ConnectionStatus.LEVEL_CONNECTED) "SUCCESS,${remote.mServerName}"
                    else "${remote.mServerName}:${remote.mServerPort}"
                    VpnStatus.updateStateString(state, message, 0, level)
                }, STEP_MS * (i - from))
            }
            report(0, 2)
            thread(isDaemon = true, name = "openvpn-resolve") {
                if (runCatching { InetAddress.getByName(remote.mServerName) }.isFailure) return@thread
                handler.postDelayed({
                    if (id != session) return@postDelayed
                    report(2, STEPS.size)
                    handler.postDelayed({
                        baseIn = TrafficStats.getTotalRxBytes()
                        baseOut = TrafficStats.getTotalTxBytes()
                        countBytes.run()
                    }, STEP_MS * (STEPS.size - 3)) // with CONNECTED
                }, STEP_MS * 2)
            }
        }

        internal fun stopSession(): Boolean {
            handler.removeCallbacksAndMessages(null)
            session++
            if (!running) return false
            running = false
            handler.post { VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED) }
            return true
        }
    }
}
