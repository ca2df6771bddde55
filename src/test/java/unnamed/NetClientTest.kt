/*
 * Checks ApiResponseConverter and ResponseJsonParser on OkHttp responses built in memory. The
 * converter is run against a registry URL whose base comes from a system property, and the test
 * covers success, a missing data field, an error status, and a URL outside the registry.
 */
package unnamed

import android.util.Base64
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rxhttp.wrapper.exception.ParseException

/** The converter's status branches and the interceptor's body rewriting. */
@RunWith(RobolectricTestRunner::class)
class NetClientTest {
    private val base = "http://127.0.0.1:9/"

    private fun resp(url: String, body: String) = Response.Builder()
        .request(Request.Builder().url(url).build()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .body(ResponseBody.create(MediaType.get("application/json"), body)).build()

    @Test fun converterStatusBranches() {
        // FooeyAPI builds its URLs from this property, so it is set first and the previous value
        // is restored or cleared in finally.
        val old = System.setProperty("fooey.baseUrl", base)
        try {
            val c = ApiResponseConverter<String>(String::class.java)
            val url = FooeyAPI.feedbackUrl() + "?a=1"
            // Registry responses use state, intel and footNote. A 200 without intel throws with
            // code "200"; another state throws with that state as the code and footNote as the
            // message.
            assertEquals("ok", c.onParse(resp(url, """{"state":200,"intel":"ok"}""")))
            val noData = assertThrows(ParseException::class.java) { c.onParse(resp(url, """{"state":200}""")) }
            assertEquals("200", noData.errorCode)
            val down = assertThrows(ParseException::class.java) { c.onParse(resp(url, """{"state":503,"footNote":"down"}""")) }
            assertEquals("503" to "down", down.errorCode to down.message)
            // An address outside the registry is read in the plain envelope.
            assertEquals("x", c.onParse(resp(base + "other", """{"status":200,"data":"x"}""")))
        } finally {
            if (old == null) System.clearProperty("fooey.baseUrl") else System.setProperty("fooey.baseUrl", old)
        }
    }

    @Test fun interceptorStripsParenthesesAndDecodes() {
        val p = ResponseJsonParser()
        // Rewrites the body and returns it as text. Wrapping parentheses are stripped and Base64
        // is decoded. Plain JSON, or text that is neither of these, is returned unchanged.
        fun t(s: String) = p.transformResponse(resp(base, s), base, s).body()!!.string()
        assertEquals("""{"a":1}""", t("""({"a":1})"""))
        assertEquals("""{"a":1}""", t(Base64.encodeToString("""{"a":1}""".toByteArray(), Base64.DEFAULT)))
        assertEquals("[1]", t("[1]"))
        assertEquals("%%", t("%%"))
    }
}
