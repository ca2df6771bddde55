// Stand-in for RxHttp's ParseException (rxhttp.wrapper.exception): a response that could not be turned into data.
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

class ParseException(val errorCode: String, message: String?, val response: Response?) : IOException(message)
