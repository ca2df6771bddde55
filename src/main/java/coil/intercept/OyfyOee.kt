package coil.intercept

import coil.size.Size
import unnamed.ImageRequest
import unnamed.ImageResult

interface OyfyOee {
    /**
     * Receives the chain holding the request and target size and must return a result for it.
     */
    suspend fun OyfyOee(chain: OyfyOee): ImageResult

    interface OyfyOee {
        val OyfyOee: ImageRequest
        val yOffoO: Size
    }
}
