// Stand-in for the coil types the coil/ files name in package unnamed (ImageRequest, ImageResult, Bitmap.allocationByteCountCompat).
package unnamed

import android.graphics.Bitmap

/** The image to load. */
class ImageRequest

/** The outcome of a request. */
abstract class ImageResult

/** Bytes the bitmap's pixels take. */
val Bitmap.allocationSize: Int
    get() {
        check(!isRecycled) { "Cannot obtain size for recycled bitmap: $this [$width x $height] + $config" }
        return allocationByteCount
    }
