// Stand-in for the OpenVPN library's VpnProfile (de.blinkt.openvpn, not served): the fields the app sets and
// reads, and checkProfile (R.string.no_error_found when the profile can connect).
package de.blinkt.openvpn

import android.content.Context
import com.norvezo.acceleration.fooeynet.R
import de.blinkt.openvpn.core.Connection
import java.io.Serializable
import java.util.UUID

class VpnProfile(@JvmField var mName: String) : Serializable {
    @JvmField var mUuid: String = UUID.randomUUID().toString()
    @JvmField var mAllowLocalLAN = false
    @JvmField var mProfileCreator: String? = null
    @JvmField var mUsername: String? = null
    @JvmField var mPassword: String? = null
    @JvmField var mConnections: Array<Connection> = emptyArray()

    /** R.string.no_error_found when every remote names a server and a port; otherwise the message id of the fault. */
    @Suppress("UNUSED_PARAMETER")
    fun checkProfile(context: Context): Int {
        val bad = mConnections.isEmpty() ||
            mConnections.any { it.mServerName.isBlank() || it.mServerPort.toIntOrNull() !in 1..65535 }
        return if (bad) R.string.remote_no_server_selected else R.string.no_error_found
    }
}
