// Stand-in for the ads SDK's embedded ExoPlayer ParserException (zzcc).
package com.google.android.gms.internal.ads

import java.io.IOException

class zzcc(message: String?) : IOException(message) {
    companion object {
        @JvmStatic
        fun createForUnsupportedContainerFeature(message: String?): zzcc = zzcc(message)
    }
}
