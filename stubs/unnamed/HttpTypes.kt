// Stand-in for RxHttp's response types (Response, ResponseBody creation, TypeParser) over okhttp's.
package unnamed

import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

typealias HttpResponse = Response

object HttpResponseBody {
    fun create(content: String, contentType: MediaType?): ResponseBody = ResponseBody.create(contentType, content)
}

/** A parser of a response into T; `types` are the type arguments it was made with. */
abstract class BaseTypeParser<T>(type: Type) {
    val types: Array<Type> = arrayOf(type)

    abstract fun onParse(response: HttpResponse): T
}
