package unnamed

import com.blankj.utilcode.util.AppUtils

/**
 * The backend's endpoints. The base URL is a setting (system property fooey.baseUrl, else the
 * environment variable FOOEY_BASE_URL), read on every call.
 */
object FooeyAPI {
    fun appId(): String = AppUtils.getAppPackageName()

    fun isDebug(): Boolean = AppUtils.isAppDebug()

    fun baseUrl(): String = System.getProperty("fooey.baseUrl") ?: System.getenv("FOOEY_BASE_URL") ?: ""

    private fun url(path: String) = baseUrl().trimEnd('/') + "/" + path

    fun appConfigUrl() = url("app/settings")
    fun adListUrl() = url("ads/list")
    fun serverListUrl() = url("servers/list")
    fun serverSetUrl() = url("servers/config")
    fun localIpUrl() = url("ip/lookup")
    fun feedbackUrl() = url("feedback")
    fun logEventUrl() = url("events")
    fun ipValueUrl() = url("ads/revenue")
}
