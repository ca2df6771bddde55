// Stand-in for the OpenVPN library's ProfileManager (de.blinkt.openvpn.core, not served): profiles are kept in
// memory, written to <uuid>.vp files in the app's files dir and listed in the "VPNList" preferences, as the library does.
package de.blinkt.openvpn.core

import android.content.Context
import de.blinkt.openvpn.VpnProfile
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

class ProfileManager private constructor() {

    // by uuid
    private val profiles = LinkedHashMap<String, VpnProfile>()

    fun addProfile(profile: VpnProfile) {
        profiles[profile.mUuid] = profile
    }

    fun getProfileByName(name: String?): VpnProfile? = profiles.values.firstOrNull { it.mName == name }

    fun saveProfileList(context: Context) {
        prefs(context).edit().putStringSet(LIST_KEY, HashSet(profiles.keys)).apply()
    }

    fun removeProfile(context: Context, profile: VpnProfile) {
        profiles.remove(profile.mUuid)
        context.deleteFile(profile.mUuid + ".vp")
        saveProfileList(context)
        if (prefs(context).getString(LAST_CONNECTED, null) == profile.mUuid) setConntectedVpnProfileDisconnected(context)
    }

    private fun load(context: Context) {
        // Unlike the OpenVPN library, which also reads temporary-vpn-profile.vp here and keeps it
        // as the temporary profile, this stub reads only the uuids in the vpnlist set. A profile
        // given to setTemporaryProfile is therefore never read back after the process restarts.
        for (uuid in prefs(context).getStringSet(LIST_KEY, null) ?: emptySet()) {
            try {
                ObjectInputStream(context.openFileInput("$uuid.vp")).use { (it.readObject() as? VpnProfile)?.let(::addProfile) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val PREFS = "VPNList"
        private const val LIST_KEY = "vpnlist"
        private const val LAST_CONNECTED = "lastConnectedProfile"
        private const val TEMPORARY = "temporary-vpn-profile"

        private var instance: ProfileManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ProfileManager =
            instance ?: ProfileManager().also {
                instance = it
                it.load(context)
            }

        @JvmStatic
        fun saveProfile(context: Context, profile: VpnProfile) = write(context, profile.mUuid, profile)

        /** The profile for the next start, kept apart from the list (temporary-vpn-profile.vp). */
        @JvmStatic
        fun setTemporaryProfile(context: Context, profile: VpnProfile) = write(context, TEMPORARY, profile)

        @JvmStatic
        fun setConntectedVpnProfileDisconnected(context: Context) {
            prefs(context).edit().remove(LAST_CONNECTED).apply()
        }

        internal fun setConnectedVpnProfile(context: Context, profile: VpnProfile) {
            prefs(context).edit().putString(LAST_CONNECTED, profile.mUuid).apply()
        }

        private fun write(context: Context, name: String, profile: VpnProfile) {
            ObjectOutputStream(context.openFileOutput("$name.vp", Context.MODE_PRIVATE)).use { it.writeObject(profile) }
        }

        private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    }
}
