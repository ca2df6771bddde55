// Stand-in for the OpenVPN library's StatusListener (de.blinkt.openvpn.core, not served): the library binds its
// status process here; the stand-in's status lives in this process, so init only opens the status log in the cache dir.
package de.blinkt.openvpn.core

import android.content.Context

class StatusListener {
    fun init(c: Context) {
        VpnStatus.initLogCache(c.cacheDir)
    }
}
