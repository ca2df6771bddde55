// Stand-in for the ads SDK's embedded protobuf ByteString (zzgqv): an immutable byte sequence.
package com.google.android.gms.internal.ads

abstract class zzgqv {
    abstract fun toByteArray(): ByteArray

    private class Bytes(private val bytes: ByteArray) : zzgqv() {
        override fun toByteArray(): ByteArray = bytes.clone()
    }

    companion object {
        @JvmStatic
        fun copyFrom(bytes: ByteArray): zzgqv = Bytes(bytes.clone())
    }
}
