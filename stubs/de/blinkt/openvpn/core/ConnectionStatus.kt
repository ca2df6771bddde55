// Stand-in for the OpenVPN library's ConnectionStatus (de.blinkt.openvpn.core, not served): the levels the
// stand-in's connection reports.
package de.blinkt.openvpn.core

enum class ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
}
