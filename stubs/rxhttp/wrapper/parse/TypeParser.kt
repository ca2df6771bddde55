// Stand-in for RxHttp's TypeParser: a parser of an okhttp response into T.
package rxhttp.wrapper.parse

import java.lang.reflect.Type
import okhttp3.Response

/** A parser of a response into T; `types` are the type arguments it was made with. */
abstract class TypeParser<T>(type: Type) {
    val types: Array<Type> = arrayOf(type)

    abstract fun onParse(response: Response): T
}
