// Stand-in for the OpenVPN library's VpnStatus (de.blinkt.openvpn.core, not served): keeps the last state and
// byte counts and hands them to the listeners; a new listener gets the last values at once, as in the library.
package de.blinkt.openvpn.core

import android.content.Intent
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

object VpnStatus {
    interface StateListener {
        fun updateState(state: String?, logmessage: String?, localizedResId: Int, level: ConnectionStatus?, intent: Intent?)

        /**
         * This stub never calls this method, since it has no setConnectedVPNProfile. The library
         * calls it with the uuid of the profile its service starts.
         */
        fun setConnectedVPN(uuid: String?)
    }

    interface ByteCountListener {
        fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long)
    }

    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val byteCountListeners = CopyOnWriteArrayList<ByteCountListener>()

    private var lastState = "NOPROCESS"
    private var lastMessage = ""
    private var lastResId = 0
    private var lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED

    // in, out, diffIn, diffOut
    private var lastByteCount = LongArray(4)

    @Volatile
    private var logFile: File? = null

    @JvmStatic
    @Synchronized
    fun addStateListener(listener: StateListener) {
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, null)
        }
    }

    @JvmStatic
    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    @JvmStatic
    @Synchronized
    fun addByteCountListener(listener: ByteCountListener) {
        val c = lastByteCount
        listener.updateByteCount(c[0], c[1], c[2], c[3])
        byteCountListeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeByteCountListener(listener: ByteCountListener) {
        byteCountListeners.remove(listener)
    }

    @JvmStatic
    @Synchronized
    fun updateStateString(state: String, message: String, resId: Int, level: ConnectionStatus) {
        lastState = state
        lastMessage = message
        lastResId = resId
        lastLevel = level
        logFile?.appendText("${System.currentTimeMillis()} $state $message\n")
        // Listeners always get a null intent here. The library passes the intent it stored with
        // the last state.
        for (listener in stateListeners) listener.updateState(state, message, resId, level, null)
    }

    @JvmStatic
    @Synchronized
    fun updateByteCount(inBytes: Long, outBytes: Long) {
        val diffIn = maxOf(0, inBytes - lastByteCount[0])
        val diffOut = maxOf(0, outBytes - lastByteCount[1])
        lastByteCount = longArrayOf(inBytes, outBytes, diffIn, diffOut)
        for (listener in byteCountListeners) listener.updateByteCount(inBytes, outBytes, diffIn, diffOut)
    }

    /** Status lines (time, state, message) are appended to vpnstatus.log in the given directory. */
    @JvmStatic
    fun initLogCache(cacheDir: File) {
        logFile = File(cacheDir, "vpnstatus.log")
    }
}
