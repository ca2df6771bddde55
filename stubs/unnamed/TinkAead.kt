// Stand-in for Tink's AEAD internals (Aead, InsecureNonceXChaCha20Poly1305, subtle.Random), handing on to tink-android.
package unnamed

import com.google.crypto.tink.aead.internal.InsecureNonceXChaCha20Poly1305
import com.google.crypto.tink.subtle.Random
import java.nio.ByteBuffer
import java.security.GeneralSecurityException

interface AeadCipher {
    fun encrypt(plaintext: ByteArray, associatedData: ByteArray?): ByteArray

    @Throws(GeneralSecurityException::class)
    fun decrypt(ciphertext: ByteArray, associatedData: ByteArray?): ByteArray
}

class NativeCipher @Throws(GeneralSecurityException::class) constructor(key: ByteArray) {
    private val cipher = InsecureNonceXChaCha20Poly1305(key)

    /** Writes ciphertext and tag into [output]; failures (output too small) come back unchecked. */
    fun encrypt(output: ByteBuffer, nonce: ByteArray, plaintext: ByteArray, associatedData: ByteArray?) {
        try {
            cipher.encrypt(output, nonce, plaintext, associatedData)
        } catch (e: GeneralSecurityException) {
            throw IllegalStateException(e)
        }
    }

    @Throws(GeneralSecurityException::class)
    fun decrypt(ciphertextWithTag: ByteBuffer, nonce: ByteArray, associatedData: ByteArray?): ByteArray =
        cipher.decrypt(ciphertextWithTag, nonce, associatedData)
}

object SecureRandomBytes {
    @JvmStatic
    fun generate(size: Int): ByteArray = Random.randBytes(size)
}
