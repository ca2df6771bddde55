package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/** Reads each response body and hands it, with the request URL as key, to transformResponse. */
abstract class ResponseBodyInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val data = response.body()?.string()
        return transformResponse(response, response.request().url().toString(), data)
    }

    abstract fun transformResponse(response: Response, key: String?, data: String?): Response
}
