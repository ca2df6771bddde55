// Stand-in for the OpenVPN library's VPNLaunchHelper (de.blinkt.openvpn.core, not served): starts the profile's
// session in the stand-in OpenVPNService instead of the native openvpn process.
package de.blinkt.openvpn.core

import android.content.Context
import de.blinkt.openvpn.VpnProfile

object VPNLaunchHelper {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun startOpenVpn(startprofile: VpnProfile, context: Context, startReason: String?) {
        ProfileManager.setConnectedVpnProfile(context, startprofile)
        OpenVPNService.startSession(startprofile)
    }
}
