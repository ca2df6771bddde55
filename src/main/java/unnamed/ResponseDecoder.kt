package unnamed

import android.util.Base64

/** Bodies that are not JSON come Base64-encoded (UTF-8 JSON text). */
object ResponseDecoder {
    fun decode(data: String): String = String(Base64.decode(data.trim(), Base64.DEFAULT), Charsets.UTF_8)
}
