// Stand-in for Crashlytics' NativeSessionFile contract (stream and report file name) that GzipFileWriter writes.
package unnamed

import java.io.IOException
import java.io.InputStream

interface CacheEntrySource {
    /** The entry's bytes, or null when it has none. */
    @Throws(IOException::class)
    fun open(): InputStream?

    fun getName(): String
}
