/*
 * Provides XChaCha20-Poly1305 AEAD. Each message gets a fresh random 24-byte nonce stored in front
 * of the ciphertext so decrypt can recover it; the output is the nonce, then the encrypted text,
 * then a 16-byte tag.
 */
package unnamed;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.internal.InsecureNonceXChaCha20Poly1305;
import com.google.crypto.tink.subtle.Random;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class XChaCha20Poly1305 implements Aead {

    public final InsecureNonceXChaCha20Poly1305 cipher;

    // authentication tag length
    private static final int TAG_LEN = 16;
    private static final int NONCE_PREFIX_LENGTH = 24;

    public XChaCha20Poly1305(byte[] key) throws GeneralSecurityException {
        this.cipher = new InsecureNonceXChaCha20Poly1305(key);
    }
    
    @Override
    public final byte[] encrypt(final byte[] plaintext, final byte[] associatedData) throws GeneralSecurityException {
        // Example: a 10-byte plaintext yields 50 bytes, 24 for the nonce, 10 encrypted and 16 for
        // the tag.
        ByteBuffer buffer = ByteBuffer.allocate(plaintext.length + NONCE_PREFIX_LENGTH + TAG_LEN);
        byte[] nonce = Random.randBytes(NONCE_PREFIX_LENGTH);
        buffer.put(nonce);
        cipher.encrypt(buffer, nonce, plaintext, associatedData);
        return buffer.array();
    }

    @Override
    public final byte[] decrypt(final byte[] ciphertext, final byte[] associatedData) throws GeneralSecurityException {
        // Input under 40 bytes cannot hold both a nonce and a tag, so it is rejected before
        // decryption.
        if (ciphertext.length < NONCE_PREFIX_LENGTH + TAG_LEN) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        byte[] nonce = Arrays.copyOf(ciphertext, NONCE_PREFIX_LENGTH);
        // This view skips the nonce and covers the encrypted text and tag.
        ByteBuffer buffer = ByteBuffer.wrap(ciphertext, NONCE_PREFIX_LENGTH, ciphertext.length - NONCE_PREFIX_LENGTH);
        return cipher.decrypt(buffer, nonce, associatedData);
    }
}
