package unnamed

import android.util.Base64

/** Bodies that are not JSON come Base64-encoded (UTF-8 JSON text). */
object ResponseDecoder {
    fun decode(data: String): String {
        // android.util.Base64 skips foreign characters; plain text must fail so the caller keeps it as it is.
        require(data.trim().matches(Regex("[A-Za-z0-9+/=\\s]*"))) { "not Base64" }
        return String(Base64.decode(data.trim(), Base64.DEFAULT), Charsets.UTF_8)
    }
}
