package unnamed

import com.blankj.utilcode.util.DeviceUtils

object AndroidIdHelper {
    @JvmStatic
    fun getAndroidID(): String = DeviceUtils.getAndroidID()
}
