// Stand-in for the ads SDK's embedded protobuf InvalidProtocolBufferException (zzgsp).
package com.google.android.gms.internal.ads

import java.io.IOException

class zzgsp(message: String?, cause: Throwable? = null) : IOException(message, cause)
