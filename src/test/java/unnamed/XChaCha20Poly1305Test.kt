/*
 * Checks that XChaCha20Poly1305 output is 40 bytes longer than the message, starts with a nonce
 * that changes on every call and decrypts back to the input, empty input included. It also checks
 * that decryption rejects other associated data, a flipped bit and input too short to hold a nonce
 * and tag, and that a 16-byte key is refused. Sealed data must pass both ways between this class
 * and Tink's XChaCha20Poly1305 under the same key and associated data.
 */
package unnamed

import java.security.GeneralSecurityException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class XChaCha20Poly1305Test {
    private val key = ByteArray(32) { it.toByte() }
    private val aad = "header".toByteArray()
    private val msg = "hello fooey".toByteArray()

    @Test
    fun roundTripIsNonceCiphertextTag() {
        val aead = XChaCha20Poly1305(key)
        val sealed = aead.encrypt(msg, aad)
        // The 40 extra bytes are a 24-byte nonce and a 16-byte tag, so the 11-byte "hello fooey"
        // seals to 51 bytes.
        assertEquals(msg.size + 40, sealed.size)
        assertArrayEquals(msg, aead.decrypt(sealed, aad))
        // a fresh random nonce each time
        assertFalse(sealed.copyOf(24).contentEquals(aead.encrypt(msg, aad).copyOf(24)))
        assertArrayEquals(ByteArray(0), aead.decrypt(aead.encrypt(ByteArray(0), aad), aad))
    }

    @Test
    fun wrongAadTamperingAndShortInputAreRejected() {
        val aead = XChaCha20Poly1305(key)
        val sealed = aead.encrypt(msg, aad)
        assertThrows(GeneralSecurityException::class.java) { aead.decrypt(sealed, "other".toByteArray()) }
        // Byte 30 lies inside the ciphertext, which here spans bytes 24 to 34, so flipping its low
        // bit must make the tag check fail.
        val tampered = sealed.clone().also { it[30] = (it[30].toInt() xor 1).toByte() }
        assertThrows(GeneralSecurityException::class.java) { aead.decrypt(tampered, aad) }
        // 39 bytes is one short of the 40 needed for even an empty message, so this input fails on
        // its length and gives the exact message checked next.
        val e = assertThrows(GeneralSecurityException::class.java) { aead.decrypt(ByteArray(39), aad) }
        assertEquals("ciphertext too short", e.message)
        assertThrows(GeneralSecurityException::class.java) { XChaCha20Poly1305(ByteArray(16)) }
    }

    @Test
    fun interoperatesWithTink() {
        val ours = XChaCha20Poly1305(key)
        val tink = com.google.crypto.tink.subtle.XChaCha20Poly1305(key)
        assertArrayEquals(msg, tink.decrypt(ours.encrypt(msg, aad), aad))
        assertArrayEquals(msg, ours.decrypt(tink.encrypt(msg, aad), aad))
    }
}
