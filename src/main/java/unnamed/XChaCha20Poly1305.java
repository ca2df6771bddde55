package unnamed;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;

public final class XChaCha20Poly1305 implements AeadCipher {

    public final NativeCipher cipher;

    // authentication tag length
    private static final int TAG_LEN = 16;
    private static final int NONCE_PREFIX_LENGTH = 24;

    public XChaCha20Poly1305(byte[] key) throws GeneralSecurityException {
        this.cipher = new NativeCipher(key);
    }
    
    @Override
    public final byte[] encrypt(final byte[] b1, final byte[] b2) {
        // Output layout is the 24-byte random nonce, then the ciphertext, then the 16-byte tag.
        // For example, 100 bytes of input give 140 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(b1.length + NONCE_PREFIX_LENGTH + TAG_LEN);
        byte[] randomBytes = SecureRandomBytes.generate(NONCE_PREFIX_LENGTH);
        buffer.put(randomBytes);
        cipher.encrypt(buffer, randomBytes, b1, b2);
        return buffer.array();
    }

    @Override
    public final byte[] decrypt(final byte[] bytes, final byte[] bytes2) throws GeneralSecurityException {
        // Anything under 40 bytes cannot hold both the nonce and the tag.
        if (bytes.length < NONCE_PREFIX_LENGTH + TAG_LEN) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        // The first 24 bytes are the nonce. The rest, ciphertext plus tag, is read in place
        // without copying.
        byte[] copy = Arrays.copyOf(bytes, NONCE_PREFIX_LENGTH);
        ByteBuffer buffer = ByteBuffer.wrap(bytes, NONCE_PREFIX_LENGTH, bytes.length - NONCE_PREFIX_LENGTH);
        return cipher.decrypt(buffer, copy, bytes2);
    }
}
