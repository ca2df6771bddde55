// Stand-in for coil's Bitmap.allocationByteCountCompat, which the strong memory caches weigh entries by.
package coil.util

import android.graphics.Bitmap

/** Bytes the bitmap's pixels take. */
val Bitmap.allocationByteCountCompat: Int
    get() {
        check(!isRecycled) { "Cannot obtain size for recycled bitmap: $this [$width x $height] + $config" }
        return allocationByteCount
    }
