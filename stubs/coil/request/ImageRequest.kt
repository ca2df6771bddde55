// Stand-in for coil's request types that the Interceptor contract names (ImageRequest, ImageResult).
package coil.request

/** The image to load. */
class ImageRequest

/** The outcome of a request. */
abstract class ImageResult
