package unnamed;

import com.google.android.gms.internal.ads.zzgqv;
import com.google.android.gms.internal.ads.zzgsp;

import java.io.InputStream;

/**
 * Reads and decodes protocol message fields.
 */
public abstract class ProtoInputStream {
    /**
     * Captured per instance, so changing defaultRecursionLimit affects only streams created
     * afterwards.
     */
    public final int recursionLimit = ProtoInputStream.defaultRecursionLimit;
    /**
     * Recursion limit given to newly created streams.
     */
    public static volatile int defaultRecursionLimit = 100;

    public CipherLimitState limitState;

    public int lastTag;

    public static final int START_TAG = 0;

    /**
     * The token is accepted but not stored.
     */
    public ProtoInputStream(CreationToken token) {}

    // -----------------------------------------------------------------

    /**
     * Create a new stream wrapping the given InputStream. The buffer size argument is ignored;
     * a 4096 byte buffer is always used.
     */
    public static ProtoInputStream newStreamInstance(final InputStream input, final int bufSize) {
        return new com.google.android.gms.internal.ads.StreamDecoder(input, 4096, null);
    }

    /**
     * Create a new stream wrapping the given array slice.
     */
    public static ProtoInputStream newInstance(
            final byte[] buf, final int off, final int len, boolean bufferIsImmutable) {
        com.google.android.gms.internal.ads.ArrayDecoder inputStream =
                new com.google.android.gms.internal.ads.ArrayDecoder(buf, off, len, bufferIsImmutable, null);
        // Push the end point of the buffer as a limit.
        try {
            inputStream.pushLimit(len);
        } catch (zzgsp invalidProtocolBufferException) {
            // Rethrown unchecked so that callers of this factory need not handle the checked
            // exception.
            throw new IllegalArgumentException(invalidProtocolBufferException);
        }
        return inputStream;
    }

    // -----------------------------------------------------------------

    public abstract int readTag();

    public abstract void checkLastTag(int value);

    public abstract double readDouble();

    public abstract float readFloat();

    public abstract long readInt64();

    public abstract long readUInt64();

    public abstract int readInt32();

    public abstract long readFixed64();

    public abstract int readFixed32();

    public abstract boolean readBool();

    public abstract String readString();

    public abstract String readStringRequireUtf8();

    public abstract zzgqv readBytes();

    public abstract int readUInt32();

    public abstract int readEnum();

    public abstract int readSFixed32();

    public abstract long readSFixed64();

    public abstract int readSInt32();

    public abstract long readSInt64();

    /**
     * Reads and discards a single field, given its tag value.
     */
    public abstract boolean skipField(int tag) throws zzgsp;

    // -----------------------------------------------------------------

    public abstract int pushLimit(int byteLimit) throws zzgsp;

    public abstract void popLimit(int oldLimit) throws zzgsp;

    public abstract boolean isAtEnd();

    public abstract int getTotalBytesRead();

    public static int decodeZigZag32(final int n) {
        // Maps unsigned zigzag values back to signed ones: 0→0, 1→-1, 2→1, 3→-2. The unsigned
        // shift keeps the top bit from sign-extending, so 0xFFFFFFFF gives Integer.MIN_VALUE.
        return n >>> 1 ^ -(n & 1);
    }

    public static long decodeZigZag64(final long n) {
        // Same mapping for 64 bits, for example 4→2 and 5→-3.
        return n >>> 1 ^ -(n & 1L);
    }
}
