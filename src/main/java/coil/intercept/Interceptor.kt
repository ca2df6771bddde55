/*
 * Declares a suspending step that receives a chain's image request and target size and returns an
 * ImageResult.
 */
package coil.intercept

import coil.request.ImageRequest
import coil.request.ImageResult
import coil.size.Size

interface Interceptor {
    suspend fun intercept(chain: Chain): ImageResult

    interface Chain {
        val request: ImageRequest
        val size: Size
    }
}
