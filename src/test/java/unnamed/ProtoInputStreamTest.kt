/*
 * Checks ProtoInputStream's ZigZag decoding and its reading of tags, varints, strings, bytes and
 * skipped fields. The array reader works on a slice of a larger array and the stream reader works
 * with a one-byte buffer. A further test shows that the recursion limit is copied from the static
 * default when the reader is created.
 */
package unnamed

import java.io.ByteArrayInputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProtoInputStreamTest {
    // field 1 varint 150, field 2 bytes "hi", field 3 sint32 -2
    private val message = byteArrayOf(0x08, 0x96.toByte(), 0x01, 0x12, 0x02, 0x68, 0x69, 0x18, 0x03)

    @Test
    fun zigZagDecoding() {
        // ZigZag decoding is (n >>> 1) xor -(n and 1): for example, 3 gives 1 xor -1 = -2.
        assertEquals(0, ProtoInputStream.decodeZigZag32(0))
        assertEquals(-1, ProtoInputStream.decodeZigZag32(1))
        assertEquals(1, ProtoInputStream.decodeZigZag32(2))
        assertEquals(-2, ProtoInputStream.decodeZigZag32(3))
        // -1 is all ones as unsigned, which decodes to Int.MIN_VALUE.
        assertEquals(Int.MIN_VALUE, ProtoInputStream.decodeZigZag32(-1))
        assertEquals(2L, ProtoInputStream.decodeZigZag64(4))
        assertEquals(-3L, ProtoInputStream.decodeZigZag64(5))
    }

    @Test
    fun arrayReaderReadsVarintAndLengthDelimited() {
        val framed = byteArrayOf(0x7F, 0x7F) + message + byteArrayOf(0x7F)
        // The reader sees only the slice from offset 2 of length message.size, so the 0x7F bytes
        // around it are never read.
        val input = ProtoInputStream.newInstance(framed, 2, message.size, false)
        // A tag is the field number shifted left 3, ORed with the wire type: 1 with varint gives
        // 8, 2 with length-delimited gives 18, 3 with varint gives 24.
        assertEquals(8, input.readTag())
        assertEquals(150, input.readInt32())
        assertEquals(18, input.readTag())
        assertEquals("hi", input.readString())
        assertEquals(24, input.readTag())
        assertEquals(-2, input.readSInt32())
        assertTrue(input.isAtEnd)
        assertEquals(9, input.totalBytesRead)
        // At the end of input, readTag returns 0 instead of throwing.
        assertEquals(0, input.readTag())
    }

    @Test
    fun streamReaderReadsVarintBytesAndSkips() {
        // A buffer size of 1 forces a refill for each byte, so values that span refills are
        // covered.
        val input = ProtoInputStream.newStreamInstance(ByteArrayInputStream(message), 1)
        assertEquals(8, input.readTag())
        assertEquals(150L, input.readUInt64())
        assertEquals(18, input.readTag())
        assertArrayEquals("hi".toByteArray(), input.readBytes().toByteArray())
        // skipField returns true for the varint field 3, which leaves the reader at the end.
        assertTrue(input.skipField(input.readTag()))
        assertTrue(input.isAtEnd)
    }

    @Test
    fun recursionLimitIsTakenAtCreation() {
        ProtoInputStream.defaultRecursionLimit = 7
        try {
            // The reader copies the default at creation and later changes do not affect it. The
            // default is put back to 100 in finally because it is shared static state.
            val input = ProtoInputStream.newInstance(message, 0, message.size, true)
            ProtoInputStream.defaultRecursionLimit = 100
            assertEquals(7, input.recursionLimit)
        } finally {
            ProtoInputStream.defaultRecursionLimit = 100
        }
    }
}
