/*
 * Rewrites a response body before parsing. Text wrapped in parentheses is unwrapped, other
 * non-JSON text goes through ResponseDecoder, and JSON is kept. The body is then rebuilt with the
 * original content type.
 */
package unnamed

import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ResponseJsonParser : ResponseBodyInterceptor() {
    override fun transformResponse(response: Response, key: String?, data: String?): Response {
        val newData: String? =
            if (data != null) {
                //去掉首尾括号
                if (data.startsWith("(") && data.endsWith(")")) {
                    // Only the outer pair is removed and the inner text is neither checked nor
                    // decoded, e.g. "(abc)" becomes "abc".
                    data.substring(1, data.length - 1)
                } else if (!data.isJson()) {
                    //非JSON数据先解码
                    try {
                        ResponseDecoder.decode(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If decoding throws, the raw text is kept unchanged instead of failing
                        // the response.
                        data
                    }
                } else {
                    data
                }
            } else {
                null
            }

        val contentType = response.body()?.contentType()
        return response.newBuilder()
            .body(if (newData == null) null else ResponseBody.create(contentType, newData))
            .build()
    }

    /**
     * Tries an object first, then an array; if either one parses, the result is true.
     */
    fun String?.isJson(): Boolean {
        try {
            JSONObject(this)
        } catch (e: JSONException) {
            try {
                JSONArray(this)
            } catch (ex: JSONException) {
                return false
            }
        }
        return true
    }
}
