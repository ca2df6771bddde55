// Stand-in for RxHttp (its generated RxHttp class, toAwait/asFlow and convertTo) over okhttp: builds the
// request, runs it on RxHttpPlugins' client, applies the cache mode, and parses with the given parser.
package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser

private val gson = Gson()

class RxHttp private constructor(private val url: String, private val json: Boolean) {
    private val params = LinkedHashMap<String, Any?>()
    private val headers = LinkedHashMap<String, String>()
    private var body: String? = null
    private var cacheMode: CacheMode? = null
    private var cacheValidTime = -1L

    /** A query parameter (GET) or a field of the JSON body (postJson). */
    fun add(key: String, value: Any?) = apply { params[key] = value }
    fun addAllHeader(map: Map<String, String>) = apply { headers.putAll(map) }
    /** The JSON body text, sent as it is. */
    fun setBody(json: String) = apply { body = json }
    fun setCacheMode(mode: CacheMode) = apply { cacheMode = mode }
    fun setCacheValidTime(millis: Long) = apply { cacheValidTime = millis }

    private fun buildRequest(): Request {
        val full = if (url.startsWith("http://") || url.startsWith("https://")) url else RxHttpPlugins.baseUrl + url
        val builder = Request.Builder()
        headers.forEach { (k, v) -> builder.addHeader(k, v) }
        if (json) {
            val text = body ?: gson.toJson(params)
            return builder.url(full).post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), text)).build()
        }
        val httpUrl = HttpUrl.get(full).newBuilder()
        params.forEach { (k, v) -> if (v != null) httpUrl.addQueryParameter(k, v.toString()) }
        return builder.url(httpUrl.build()).get().build()
    }

    internal suspend fun <T> execute(parser: TypeParser<T>): T = withContext(Dispatchers.IO) {
        val request = buildRequest()
        val cache = RxHttpPlugins.cache
        val mode = if (cache == null) CacheMode.ONLY_NETWORK else cacheMode ?: RxHttpPlugins.cacheMode
        val validTime = if (cacheValidTime >= 0) cacheValidTime else RxHttpPlugins.cacheValidTime
        val key = if (json) "${request.url()}\n${body ?: gson.toJson(params)}" else request.url().toString()
        fun fromCache() = cache?.get(key, validTime)?.let {
            parser.onParse(cachedResponse(request, it))
        }
        if (mode == CacheMode.READ_CACHE_FAILED_REQUEST_NETWORK) fromCache()?.let { return@withContext it }
        val response = try {
            RxHttpPlugins.client.newCall(request).execute().also {
                if (!it.isSuccessful) throw ParseException(it.code().toString(), it.message(), it)
            }
        } catch (e: java.io.IOException) {
            if (mode == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) fromCache()?.let { return@withContext it }
            throw e
        }
        val text = response.body()?.string()
        val mediaType = response.body()?.contentType()
        val result = parser.onParse(
            response.newBuilder().body(if (text == null) null else ResponseBody.create(mediaType, text)).build()
        )
        // Only answers that parsed are kept, so a failed one is never served from the cache.
        if (mode != CacheMode.ONLY_NETWORK && text != null) cache?.put(key, text, mediaType)
        result
    }

    // A cached answer always comes back with code 200 and no headers, where RxHttp rebuilds the
    // stored response with its headers.
    private fun cachedResponse(request: Request, entry: RxHttpPlugins.DiskCache.Entry) = okhttp3.Response.Builder()
        .request(request).protocol(okhttp3.Protocol.HTTP_1_1).code(200).message("OK (cache)")
        .body(ResponseBody.create(entry.mediaType, entry.body)).build()

    companion object {
        // Unlike RxHttp's get and postJson, these take no format arguments, so the URL is used
        // exactly as passed.
        @JvmStatic fun get(url: String) = RxHttp(url, false)
        @JvmStatic fun postJson(url: String) = RxHttp(url, true)
    }
}

fun <T> RxHttp.asParser(parser: TypeParser<T>): Await<T> = object : Await<T> {
    override suspend fun await(): T = execute(parser)
}

fun <T> Await<T>.asFlow(): Flow<T> = flow { emit(await()) }

/** The body read by Gson as rawType<types...>; an HTTP error or an empty body is a ParseException. */
fun <R : Any> Response.convertTo(rawType: KClass<R>, vararg types: Type): R {
    if (!isSuccessful) throw ParseException(code().toString(), message(), this)
    val type = if (types.isEmpty()) rawType.java else TypeToken.getParameterized(rawType.java, *types).type
    val text = body()?.string()
    return (if (text == null) null else gson.fromJson<R>(text, type))
        ?: throw ParseException(code().toString(), "empty body", this)
}
