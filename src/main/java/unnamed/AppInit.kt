/*
 * Sets up app-wide services: a shared IO coroutine scope, the event bus, the RxHttp client with
 * its disk cache and base URL, and MMKV storage. It also reads the app's own package info.
 */
package unnamed

import android.app.Application
import android.content.Context
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode

/**
 * SupervisorJob keeps one failed child from cancelling the others; work launched here runs on the
 * IO dispatcher.
 */
val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

/**
 * 初始化LiveEventBus（全局消息总线）
 */
fun Application.initLiveEventBus() {
    LiveEventBus.config().autoClear(true).lifecycleObserverAlwaysActive(true)
}
/**
 * 初始化RxHttp（网络请求）
 */
fun Application.initRxHttp() {
    // Keeps up to 16 idle connections for at most 5 minutes each and offers only HTTP/1.1, so
    // HTTP/2 is never negotiated. The base URL set below is read once, so later changes to the
    // fooey.baseUrl property do not reach RxHttp's default.
    val okHttpClient = OkHttpClient.Builder()
        .connectTimeout(30L, TimeUnit.SECONDS)
        .readTimeout(60L, TimeUnit.SECONDS)
        .writeTimeout(30L, TimeUnit.SECONDS)
        .connectionPool(ConnectionPool(16, 5, TimeUnit.MINUTES))
        .protocols(listOf(Protocol.HTTP_1_1))
        .addInterceptor(ResponseJsonParser()) //设置数据转换器
        .build()
    //设置缓存
    val cacheDir = File(externalCacheDir, "RxHttpCache")
    // 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB) of disk cache.
    val cacheSize = 100 * 1024 * 1024L
    // One day, or 86,400,000 ms, is how long cached responses are kept by default.
    val defaultMaxAge = TimeUnit.DAYS.toMillis(1L)
    //初始化RxHttp（缓存策略：缓存失败，再去请求网络）
    RxHttpPlugins.init(okHttpClient)
        .setCache(
            cacheDir, cacheSize, CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK,
            defaultMaxAge
        )
        .setBaseUrl(FooeyAPI.baseUrl())
}

//使用系统默认的主机名校验
fun verifyHostname(hostname: String?, session: SSLSession?): Boolean {
    // A missing hostname or session is rejected outright. Otherwise the platform's default
    // verifier decides.
    if (hostname == null || session == null) {
        return false
    }
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
}

fun Application.initMmkv() {
    // Must run before any MMKV.mmkvWithID call, such as those in ConnectClock and ConnectSession.
    MMKV.initialize(this)
}

fun Context.getVersionName(): String {
    return packageManager.getPackageInfo(packageName, 0).versionName
}

/**
 * firstInstallTime is in milliseconds since the epoch and stays the same across app updates.
 */
fun Context.getFirstInstallTime(): Long {
    return packageManager.getPackageInfo(packageName, 0).firstInstallTime
}
