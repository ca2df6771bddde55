/*
 * Formats byte counts as readable sizes with one decimal place.
 */
package unnamed

import com.blankj.utilcode.util.ConvertUtils

object ByteFormat {
    /** e.g. 1234 -> "1.2KB". */
    @JvmStatic fun format(bytes: Long): String = ConvertUtils.byte2FitMemorySize(bytes, 1)
}
