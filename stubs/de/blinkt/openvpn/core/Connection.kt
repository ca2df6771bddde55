// Stand-in for the OpenVPN library's Connection (de.blinkt.openvpn.core, not served): one remote of a profile.
package de.blinkt.openvpn.core

import java.io.Serializable

class Connection : Serializable {
    @JvmField var mServerName = ""
    @JvmField var mServerPort = "1194"
}
