package unnamed

import com.tencent.mmkv.MMKV

// Switch for the renumbered connect-back ad position (166 -> 202); a setting, off unless stored.
object ConnectBackConfig {
    @JvmStatic
    fun isEnabled(): Boolean = MMKV.mmkvWithID("fyv_proxy_setting").decodeBool("key_connect_back", false)
}
