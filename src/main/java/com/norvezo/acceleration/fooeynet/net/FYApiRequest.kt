/*
 * Sends this app's requests to its backend and reports analytics and ad-revenue events. Every
 * request first gets auth headers from buildHeaders; without a native API key it stops, and
 * depending on the method that means returning null, calling onFailed, or just returning. Most
 * calls run in appScope coroutines and report back through ApiCallback or by writing MMKV keys.
 * The ad and server list fetches are suspend functions that return null on failure instead. Event
 * logging goes through logHpEvent, which adds device, app and connection fields to each payload,
 * and some events set a stored flag so they are sent only once.
 */
package com.norvezo.acceleration.fooeynet.net

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LanguageUtils
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.AdValue
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.norvezo.acceleration.fooeynet.base.FYApplication
import com.norvezo.acceleration.fooeynet.net.bean.HAdInfo
import com.norvezo.acceleration.fooeynet.net.bean.HLocalIp
import com.norvezo.acceleration.fooeynet.net.bean.HServerInfo
import com.norvezo.acceleration.fooeynet.net.bean.HpAppSet
import com.norvezo.acceleration.fooeynet.net.bean.SNames
import com.norvezo.acceleration.fooeynet.net.bean.ServerSetInfo
import com.norvezo.acceleration.fooeynet.pz.FooeyConfig
import de.blinkt.openvpn.core.NativeUtils
import java.math.BigDecimal
import java.util.Currency
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch
import rxhttp.retry
import rxhttp.tryAwait
import rxhttp.wrapper.cache.CacheMode
import unnamed.DeviceInfo
import unnamed.FooeyAPI
import unnamed.ApiResponseConverter
import unnamed.RxHttp
import unnamed.appScope
import unnamed.asFlow
import unnamed.asParser
import unnamed.getFirstInstallTime
import unnamed.getVersionName

/**
 * Opt-in is needed because typeOf<T>().javaType, used to build every response converter, is
 * experimental in the stdlib.
 */
@OptIn(ExperimentalStdlibApi::class)
object FYApiRequest {

    /**
     * MMKV store for connection state; this object only reads key_node_id, key_server_id and
     * key_server_ip from it.
     */
    private val connectionInfo = MMKV.mmkvWithID("fyv_proxy_connection_info")
    /**
     * Built when the object is first accessed, so FYApplication.instance must already be set by
     * then.
     */
    private val eventsLogger = AppEventsLogger.newLogger(FYApplication.instance)

    /**
     * onFailed gets null when no API key exists and the request error otherwise; `in T` lets an
     * ApiCallback<Any> be passed where ApiCallback<String> is expected.
     */
    interface ApiCallback<in T> {
        fun onFailed(throwable: Throwable? = null)
        fun onSuccess(result: T)
    }

    private fun getDeviceId(): String {
        return DeviceInfo.deviceId(FYApplication.instance)
    }

    private fun getChannel(): String {
        return DeviceInfo.channel(FYApplication.instance)
    }

    /**
     * 请求头：apiKey 前 32 位为 Authorization，其余为 tsp；没有 apiKey 时返回 null
     */
    private fun buildHeaders(context: Context): HashMap<String, String>? {
        // Every request method checks this null first, so a missing native key stops all traffic.
        val apiKey = NativeUtils.getApiKey() ?: return null

        val appName = context.packageName
        val result = HashMap<String, String>()
        result["pName"] = appName
        result["symbol"] = "101"
        // apiKey must be at least 32 characters long, or substring throws
        // StringIndexOutOfBoundsException; for a 40-character key, tsp gets the last 8 characters.
        result["tsp"] = apiKey.substring(32)
        result["Authorization"] = apiKey.substring(0, 32)
        return result
    }

    /**
     * 记录通用事件。markHash 不为空时，上报成功后做标记，已标记的不再上报
     */
    private fun logHpEvent(
        context: Context,
        doName: String,
        params: HashMap<String, String> = hashMapOf(),
        markHash: String = "",
        callback: ApiCallback<String>? = null
    ) {
        // Runs asynchronously, so callers return at once, and the callback fires later from the
        // coroutine.
        appScope.launch {
            // A flag set after an earlier success skips the event entirely; callback is not
            // invoked in that case.
            if (markHash.isNotEmpty() && MMKV.defaultMMKV().decodeBool(markHash, false)) {
                return@launch
            }

            val headers = buildHeaders(context) ?: run {
                callback?.onFailed()
                return@launch
            }
            // -1 is the "absent" default; a stored 42 becomes "42", while a missing or -1 value
            // becomes an empty string.
            val hybridId = connectionInfo.decodeLong("key_node_id", -1).takeIf { it != -1L }?.toString() ?: ""
            // The server id is sent only while FooeyConfig reports CONNECTED, so events logged
            // while disconnected carry an empty hardwareNum.
            val hardwareNum =
                if (FooeyConfig.state == FooeyConfig.FYCState.CONNECTED) {
                    connectionInfo.decodeString("key_server_id") ?: ""
                } else ""

            // These writes go into the caller's map and overwrite any same-named keys it supplied;
            // the default hashMapOf() is created anew on each call, so calls do not share it.
            params["doName"] = doName
            params["appId"] = FooeyAPI.appId()
            params["triggerId"] = getDeviceId()
            params["hybridId"] = hybridId
            params["hardwareNum"] = hardwareNum
            params["azPhoneUid"] = DeviceUtils.getAndroidID()
            params["ggAdsenseId"] = DeviceInfo.adId(context)
            params["zone"] = getChannel()
            params["lang"] = LanguageUtils.getSystemLanguage().language
            params["channelVersion"] = "Android ${Build.VERSION.RELEASE}"
            params["phoneNumber"] = Build.MODEL
            params["mobileBrand"] = Build.BRAND
            params["createDate"] = System.currentTimeMillis().toString()
            params["erectDate"] = context.getFirstInstallTime().toString()
            params["revisons"] = context.getVersionName()

            // Gson turns the flat String map into one JSON object whose keys are the map keys.
            val jsonBody = Gson().toJson(params)

            // Flow.retry(3) allows up to four attempts; catch only sees the error left after the
            // last retry and forwards it to the callback.
            RxHttp.postJson(FooeyAPI.logEventUrl())
                .setBody(jsonBody)
                .addAllHeader(headers)
                .setCacheMode(CacheMode.ONLY_NETWORK)
                .asParser(ApiResponseConverter<String>(typeOf<String>().javaType))
                .asFlow()
                .retry(3)
                .catch { callback?.onFailed(it) }
                .collect {
                    callback?.onSuccess(it)
                    // The flag is written only after a successful response, so a failed send is
                    // tried again the next time the event is logged.
                    if (markHash.isNotEmpty()) {
                        MMKV.defaultMMKV().encode(markHash, true)
                    }
                }
        }
    }

    /**
     * 记录安装事件，通过 key_log_install 标记只记录一次
     */
    fun logInstallPosition(context: Context) {
        // Uses the same flag key on every call, so the install event is sent only once per MMKV
        // store, no matter how often this is called.
        logHpEvent(context, "position_sub", markHash = "key_log_install")
    }

    /**
     * 获取应用配置并保存；请求失败时保存默认值
     */
    fun getAppSet(context: Context) {
        // Without an API key this returns before the catch, so no default values get written.
        appScope.launch {
            val headers = buildHeaders(context) ?: return@launch
            // Cache-first: a cached response up to one day old is used, and the network is hit
            // only when reading the cache fails.
            RxHttp.get(FooeyAPI.appConfigUrl())
                .addAllHeader(headers)
                .add("applianceId", FooeyAPI.appId())
                .add("deviceId", getDeviceId())
                .add("state", getChannel())
                .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK)
                .setCacheValidTime(TimeUnit.DAYS.toMillis(1))
                .asParser(ApiResponseConverter<HpAppSet>(typeOf<HpAppSet>().javaType))
                .asFlow()
                .retry(2)
                .catch {
                    // The fallback resets only three keys; key_white_country and key_black_country
                    // keep whatever was stored before.
                    MMKV.mmkvWithID("fyv_proxy_setting").apply {
                        encode("key_refresh_ads_min", 20)
                        encode("key_disconnect_time", 60)
                        encode("key_local_set", 0)
                    }
                }
                .collect {
                    // Each server field maps to one key in the fyv_proxy_setting store, which
                    // other code reads by these key names.
                    MMKV.mmkvWithID("fyv_proxy_setting").apply {
                        encode("key_refresh_ads_min", it.refreshTime)
                        encode("key_disconnect_time", it.autoMinute)
                        encode("key_local_set", it.localType)
                        encode("key_white_country", it.whiteList)
                        encode("key_black_country", it.disCty)
                    }
                }
        }
    }


    /**
     * Network-first with a cached fallback up to one day old; tryAwait yields null when all
     * attempts fail, so null means either no API key or no data.
     */
    suspend fun fetchAdList(context: Context): ArrayList<HAdInfo>? {
        val headers = buildHeaders(context) ?: return null
        // retry(2, 1000) retries twice, one second apart, before giving up.
        return RxHttp.get(FooeyAPI.adListUrl())
            .addAllHeader(headers)
            .add("applianceId", FooeyAPI.appId())
            .add("apparatusId", getDeviceId())
            .add("adsProvider", 0)
            .add("theory", -1)
            .setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .setCacheValidTime(TimeUnit.DAYS.toMillis(1))
            .asParser(ApiResponseConverter<ArrayList<HAdInfo>>(typeOf<ArrayList<HAdInfo>>().javaType))
            .retry(2, 1000)
            .tryAwait()
    }

    /**
     * Cache-first with a one-hour lifetime, so the list can be up to an hour old; it returns null
     * on a missing key or a failed request.
     */
    suspend fun fetchServerList(context: Context): List<HServerInfo<SNames>>? {
        val headers = buildHeaders(context) ?: return null
        return RxHttp.get(FooeyAPI.serverListUrl())
            .addAllHeader(headers)
            .add("appsId", FooeyAPI.appId())
            .add("implementor", getDeviceId())
            .add("describe", "en")
            .add("teamType", 3)
            .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK)
            .setCacheValidTime(TimeUnit.HOURS.toMillis(1))
            .asParser(
                ApiResponseConverter<ArrayList<HServerInfo<SNames>>>(
                    typeOf<ArrayList<HServerInfo<SNames>>>().javaType
                )
            )
            .retry(2, 1000)
            .tryAwait()
    }

    /**
     * Always goes to the network, so the node settings are never served from cache; it allows up
     * to four attempts before onFailed gets the error.
     */
    fun getServerInfo(context: Context, nodeId: String, apiResultInterface: ApiCallback<ServerSetInfo>) {
        appScope.launch {
            val headers = buildHeaders(context) ?: run {
                apiResultInterface.onFailed()
                return@launch
            }

            RxHttp.get(FooeyAPI.serverSetUrl())
                .addAllHeader(headers)
                .add("softwareKey", FooeyAPI.appId())
                .add("equipmentNum", getDeviceId())
                .add("treatyType", 0)
                .add("nodeNum", nodeId)
                .add("settlingtime", context.getFirstInstallTime())//安装时间
                .add("landscape", getChannel())
                .setCacheMode(CacheMode.ONLY_NETWORK)
                .asParser(ApiResponseConverter<ServerSetInfo>(typeOf<ServerSetInfo>().javaType))
                .asFlow()
                .retry(3)
                .catch {
                    apiResultInterface.onFailed(it)
                }
                .collect { apiResultInterface.onSuccess(it) }
        }
    }

    /**
     * Accepts cached results up to a day old, so the same ip is looked up at most once per day
     * while the cache holds; there is no retry.
     */
    fun getLocalIp(context: Context, ip: String, apiResultInterface: ApiCallback<HLocalIp>) {
        appScope.launch {
            val headers = buildHeaders(context) ?: return@launch

            RxHttp.get(FooeyAPI.localIpUrl())
                .addAllHeader(headers)
                .add("locationIp", ip)
                .add("appsId", context.packageName)
                .setCacheValidTime(TimeUnit.DAYS.toMillis(1))
                .setCacheMode(CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK)
                .asParser(ApiResponseConverter<HLocalIp>(typeOf<HLocalIp>().javaType))
                .asFlow()
                .catch {
                    apiResultInterface.onFailed(it)
                }
                .collect { apiResultInterface.onSuccess(it) }
        }
    }

    /**
     * Single attempt with the default cache mode; emailAddress and imageData are always sent
     * empty.
     */
    fun pushFeedback(context: Context, content: String, type: String, apiResultInterface: ApiCallback<String>) {
        appScope.launch {
            val headers = buildHeaders(context) ?: run {
                apiResultInterface.onFailed()
                return@launch
            }

            val reqParams = HashMap<String, String>()
            reqParams["handsetId"] = FooeyAPI.appId()
            reqParams["emailAddress"] = ""
            reqParams["headline"] = type
            reqParams["userContent"] = content
            reqParams["equipId"] = getDeviceId()
            reqParams["revisionName"] = context.getVersionName()
            reqParams["imageData"] = ""
            val jsonBody = Gson().toJson(reqParams)

            RxHttp.postJson(FooeyAPI.feedbackUrl())
                .setBody(jsonBody)
                .addAllHeader(headers)
                .asParser(ApiResponseConverter<String>(typeOf<String>().javaType))
                .asFlow()
                .catch {
                    apiResultInterface.onFailed(it)
                }
                .collect { apiResultInterface.onSuccess(it) }
        }
    }

    /**
     * 记录 adv_crave 事件
     */
    fun logAdCrave(context: Context, adId: String, adsPosition: String) {
        // failReason defaults to an empty string because this event has no failure.
        logAdPositionFailed(context, "adv_crave", adId, adsPosition)
    }

    /**
     * 记录广告事件
     *
     * @param context    应用上下文
     * @param event      事件名称
     * @param advId      广告ID
     * @param location   广告位置
     * @param failReason 失败原因
     */
    private fun logAdPositionFailed(
        context: Context,
        event: String,
        advId: String,
        location: String,
        failReason: String = "",
    ) {
        // Only these three fields are event-specific; logHpEvent adds the shared device and app
        // fields. No markHash is passed, so each call is sent.
        val params = hashMapOf(
            "advId" to advId,
            "location" to location,
            "failReason" to failReason,
        )
        logHpEvent(context, event, params)
    }

    /**
     * 记录 pos_beg_defeat 事件
     *
     * @param context       应用上下文
     * @param adId          广告ID
     * @param adsPosition   广告位置
     * @param failureReason 失败原因
     */
    fun logAdFailure(
        context: Context,
        adId: String,
        adsPosition: String,
        failureReason: String,
    ) {
        logAdPositionFailed(context, "pos_beg_defeat", adId, adsPosition, failureReason)
    }

    /**
     * 记录连接事件及失败原因
     */
    fun logConnectEvent(context: Context, ship: Int, failureReason: String) {
        // ship is sent as its decimal string, since the payload map holds only strings.
        val params = hashMapOf(
            "ship" to ship.toString(),
            "failReason" to failureReason
        )
        logHpEvent(context, "connect_event", params)
    }

    fun logIpValue(
        context: Context,
        adId: String,
        adFormat: String,
        adValue: AdValue,
    ) {
        // The purchase event goes to AppEventsLogger only outside debug builds, while the server
        // report below is sent in all builds.
        if (!FooeyAPI.isDebug()) {
            // Converts micros to units: 1_500_000 becomes 1.5. Dividing by a power of ten always
            // terminates, so divide without a scale does not throw.
            val productionLevel = BigDecimal(adValue.valueMicros).divide(BigDecimal.valueOf(1_000_000))
            // currencyCode must be a valid ISO 4217 code, or Currency.getInstance throws
            // IllegalArgumentException.
            val currency = Currency.getInstance(adValue.currencyCode)
            eventsLogger.logPurchase(productionLevel, currency)
        }

        appScope.launch {
            val headers = buildHeaders(context) ?: return@launch
            // An empty string is sent when no server IP has been stored yet.
            val serverIp = connectionInfo.decodeString("key_server_ip") ?: ""
            // Sends the raw micro value and precisionType unchanged; up to three attempts are
            // made, and both the result and any final error are ignored.
            RxHttp.get(FooeyAPI.ipValueUrl())
                .addAllHeader(headers)
                .add("packingIp", serverIp)//连接的节点IP
                .add("advKey", adId)
                .add("adFormat", adFormat)
                .add("coin", adValue.currencyCode)
                .add("exactness", adValue.precisionType)
                .add("littleValue", adValue.valueMicros)
                .add("commonwealth", getChannel())
                .add("triggerId", getDeviceId())
                .add("appsId", FooeyAPI.appId())
                .add("phoneNumber", Build.MODEL)
                .add("phoneBrand", Build.BRAND)
                .add("ver", context.getVersionName())
                .add("channelVersion", "Android ${Build.VERSION.RELEASE}")
                .setCacheMode(CacheMode.ONLY_NETWORK)
                .asParser(ApiResponseConverter<String>(typeOf<String>().javaType))
                .asFlow()
                .retry(2)
                .catch {
                }
                .collect {

                }
        }
    }
}
