// Stand-in for the OpenVPN library's AppRestrictions (de.blinkt.openvpn.api, not served): imports the profiles an
// administrator provisions through managed configuration ("vpn_configuration_list": bundles with name and ovpn).
package de.blinkt.openvpn.api

import android.content.Context
import android.content.RestrictionsManager
import android.os.Bundle
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager
import java.io.StringReader

class AppRestrictions private constructor() {

    /**
     * Each call imports the provisioned entries once. The library also registers a receiver for
     * restriction changes and removes managed profiles that are no longer listed; this stub does
     * neither.
     */
    fun checkRestrictions(c: Context) {
        val manager = c.getSystemService(Context.RESTRICTIONS_SERVICE) as? RestrictionsManager ?: return
        @Suppress("DEPRECATION")
        val provisioned = manager.applicationRestrictions?.getParcelableArray("vpn_configuration_list") ?: return
        val profileManager = ProfileManager.getInstance(c)
        for (entry in provisioned) {
            val bundle = entry as? Bundle ?: continue
            val ovpn = bundle.getString("ovpn") ?: continue
            try {
                val parser = ConfigParser()
                parser.parseConfig(StringReader(ovpn))
                val profile = parser.convertProfile()
                bundle.getString("name")?.let { profile.mName = it }
                profileManager.addProfile(profile)
                ProfileManager.saveProfile(c, profile)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        profileManager.saveProfileList(c)
    }

    companion object {
        private var instance: AppRestrictions? = null

        @JvmStatic
        @Synchronized
        fun getInstance(c: Context): AppRestrictions = instance ?: AppRestrictions().also { instance = it }
    }
}
