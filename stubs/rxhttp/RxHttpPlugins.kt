// Stand-in for RxHttp's RxHttpPlugins: the OkHttpClient, the disk cache (directory, size, default mode and
// valid time) and the base URL that every unnamed.RxHttp request uses.
package rxhttp

import java.io.File
import java.security.MessageDigest
import okhttp3.MediaType
import okhttp3.OkHttpClient
import rxhttp.wrapper.cache.CacheMode

object RxHttpPlugins {
    @Volatile var client: OkHttpClient = OkHttpClient()
        private set
    @Volatile var cache: DiskCache? = null
        private set
    @Volatile var cacheMode = CacheMode.ONLY_NETWORK
        private set
    @Volatile var cacheValidTime = Long.MAX_VALUE
        private set
    @Volatile var baseUrl = ""
        private set

    fun init(client: OkHttpClient) = apply { this.client = client }

    /**
     * Each entry here keeps only the body text and media type, under an MD5 of the key. RxHttp's
     * own cache also stores the response headers.
     */
    fun setCache(dir: File, maxSize: Long, mode: CacheMode, validTime: Long) = apply {
        cache = DiskCache(dir, maxSize)
        cacheMode = mode
        cacheValidTime = validTime
    }

    fun setBaseUrl(url: String) = apply { baseUrl = url }

    /** One file per key: saved time, media type, then the body text; oldest files go first past maxSize. */
    class DiskCache(private val dir: File, private val maxSize: Long) {
        class Entry(val body: String, val mediaType: MediaType?)

        private fun file(key: String): File {
            val hash = MessageDigest.getInstance("MD5").digest(key.toByteArray()).joinToString("") { "%02x".format(it) }
            return File(dir, hash)
        }

        @Synchronized
        fun get(key: String, validTime: Long): Entry? {
            val text = runCatching { file(key).readText() }.getOrNull() ?: return null
            val lines = text.split('\n', limit = 3)
            if (lines.size < 3) return null
            val age = System.currentTimeMillis() - (lines[0].toLongOrNull() ?: return null)
            if (age < 0 || age > validTime) return null
            return Entry(lines[2], MediaType.parse(lines[1]))
        }

        @Synchronized
        fun put(key: String, body: String, mediaType: MediaType?) {
            if (!dir.isDirectory && !dir.mkdirs()) return
            file(key).writeText("${System.currentTimeMillis()}\n${mediaType ?: ""}\n$body")
            val files = dir.listFiles()?.sortedBy { it.lastModified() } ?: return
            var total = files.sumOf { it.length() }
            for (f in files) {
                if (total <= maxSize) break
                total -= f.length()
                f.delete()
            }
        }
    }
}
