/*
 * Checks three binary readers. BitReader reads bits lowest first and refuses to move past its
 * data. StreamPageHeader peeks and parses an OggS page header built by page(), and scans forward
 * for the capture pattern. PackedSampleSizes reads 4-, 8- and 16-bit sample sizes from a buffer
 * built by sizes(). Header reads are expected to only peek and leave the read position where it
 * was.
 */
package unnamed

import com.google.android.gms.internal.ads.zzcc
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** BitReader, StreamPageHeader and PackedSampleSizes. */
class MediaReadersTest {

    @Test
    fun bitReaderReadsLsbFirstAcrossBytes() {
        val reader = BitReader(byteArrayOf(0xA7.toByte(), 0x01))
        assertTrue(reader.readBit()) // 0xA7 = 1010_0111, lowest bit first
        // The next two bits are bits 1 and 2, both 1, which gives 3.
        assertEquals(3, reader.readBits(2))
        assertEquals(3, reader.bitPosition)
        // Bits 3 to 7 of 0xA7 are 0,0,1,0,1 taken lowest first, which is 4 + 16 = 20.
        assertEquals(0b10100, reader.readBits(5))
        val reader2 = BitReader(byteArrayOf(0xA7.toByte(), 0x01))
        assertEquals(7, reader2.readBits(4))
        assertEquals(0xA or (1 shl 4), reader2.readBits(8)) // high nibble of 0xA7, then low nibble of 0x01
        assertEquals(12, reader2.bitPosition)
        // Skipping up to the end is allowed; one more bit throws.
        reader2.skipBits(4) // exactly the end of data
        assertEquals(16, reader2.bitPosition)
        assertThrows(IllegalStateException::class.java) { reader2.skipBits(1) }
    }

    private fun page(revision: Int = 0, lacing: IntArray = intArrayOf(255, 10)): ByteArray {
        // 27 fixed bytes plus one lacing byte per segment, in little-endian order. The byte after
        // the revision is 4, which the header reports as version.
        val b = ByteBuffer.allocate(27 + lacing.size).order(ByteOrder.LITTLE_ENDIAN)
        b.put("OggS".toByteArray()).put(revision.toByte()).put(4)
        b.putLong(0x0102030405060708L).putInt(11).putInt(12).putInt(13)
        b.put(lacing.size.toByte())
        lacing.forEach { b.put(it.toByte()) }
        return b.array()
    }

    @Test
    fun pageHeaderFieldsAndSegmentSizes() {
        val header = StreamPageHeader()
        val input = DefaultExtractorInput(page())
        assertTrue(header.readHeader(input, false))
        assertEquals(4, header.version)
        assertEquals(0x0102030405060708L, header.granulePosition)
        assertEquals(2, header.segmentCount)
        // The header size is 27 fixed bytes plus 2 lacing bytes, which is 29.
        assertEquals(29, header.headerSize)
        assertEquals(255, header.segmentSizes[0])
        assertEquals(10, header.segmentSizes[1])
        // The two lacing values add up to 255 + 10 = 265, the value checksum is expected to hold.
        assertEquals(265, header.checksum)
        assertEquals(0L, input.getPosition()) // peeks only

        // A wrong capture pattern and a too-short input both return false in quiet mode. Each call
        // first clears the earlier result, so segmentCount drops to 0.
        assertFalse(header.readHeader(DefaultExtractorInput("OggX".toByteArray() + ByteArray(30)), true))
        assertFalse(header.readHeader(DefaultExtractorInput(ByteArray(5)), true))
        assertEquals(0, header.segmentCount) // reset before parsing
    }

    @Test
    fun nonZeroRevisionIsQuietOrLoud() {
        val header = StreamPageHeader()
        // With a nonzero revision, quiet mode returns false, and non-quiet mode throws zcc with
        // this message.
        assertFalse(header.readHeader(DefaultExtractorInput(page(revision = 1)), true))
        val e = assertThrows(zzcc::class.java) { header.readHeader(DefaultExtractorInput(page(revision = 1)), false) }
        assertEquals("unsupported bit stream revision", e.message)
    }

    @Test
    fun captureScanPeeksAndSkipsToLimitWhenAbsent() {
        val header = StreamPageHeader()
        val atStart = DefaultExtractorInput(page())
        assertTrue(header.skipToCapturePattern(atStart, -1))
        assertEquals(0L, atStart.getPosition())
        assertEquals(0L, atStart.getPeekPosition())

        // Every offset is tried; the input is left at the page, ready for readHeader. A limit before the page stops there.
        val atSeven = DefaultExtractorInput(ByteArray(7) + page())
        assertTrue(header.skipToCapturePattern(atSeven, -1))
        assertEquals(7L to 7L, atSeven.getPosition() to atSeven.getPeekPosition())
        assertTrue(header.readHeader(atSeven, false))
        val pastLimit = DefaultExtractorInput(ByteArray(7) + page())
        // With limit 9, the pattern starting at 7 is not found, and the input is left at 9 instead
        // of the page.
        assertFalse(header.skipToCapturePattern(pastLimit, 9))
        assertEquals(9L, pastLimit.getPosition())

        val none = DefaultExtractorInput(ByteArray(20))
        // With -1 there is no limit, so a failed scan consumes the whole input up to 20; a limit
        // of 10 stops it at 10.
        assertFalse(header.skipToCapturePattern(none, -1))
        assertEquals(20L, none.getPosition())
        val limited = DefaultExtractorInput(ByteArray(20))
        assertFalse(header.skipToCapturePattern(limited, 10))
        assertEquals(10L, limited.getPosition())

        val peeked = DefaultExtractorInput(page())
        peeked.peekFully(ByteArray(1), 0, 1, false)
        // The scan requires the peek position to equal the read position; one byte peeked ahead
        // makes it throw.
        assertThrows(IllegalStateException::class.java) { header.skipToCapturePattern(peeked, -1) }
    }

    private fun sizes(bits: Int, count: Int, vararg payload: Int): PackedSampleSizes {
        // The 20-byte prefix holds the bits field at offset 12 and the count at 16, big-endian.
        // bitsPerSample comes out as just the added bits, so the upper value in that field is
        // ignored. Payload bytes follow from offset 20.
        val bytes = ByteBuffer.allocate(20 + payload.size).putInt(12, 0x7700 or bits).putInt(16, count)
        payload.forEachIndexed { i, v -> bytes.put(20 + i, v.toByte()) }
        val buffer = ParsableByteArray(bytes.capacity())
        bytes.array().copyInto(buffer.getData())
        return PackedSampleSizes(PacketSource(buffer))
    }

    @Test
    fun packedSampleSizesOf4And8And16Bits() {
        val four = sizes(4, 4, 0xA7, 0x3F)
        assertEquals(4, four.bitsPerSample)
        assertEquals(4, four.sampleCount)
        // A packed table reports -1 instead of one size for all samples.
        assertEquals(-1, four.getSampleSize())
        // 4-bit values are read high nibble first: 0xA7 gives 10 then 7, and 0x3F gives 3 then 15.
        assertArrayEquals(intArrayOf(10, 7, 3, 15), IntArray(4) { four.readSample() })
        val eight = sizes(8, 2, 5, 200)
        assertArrayEquals(intArrayOf(5, 200), IntArray(2) { eight.readSample() })
        val sixteen = sizes(16, 2, 0x01, 0x02, 0xFF, 0xFE)
        // 16-bit values are unsigned and big-endian: 0x0102 is 258 and 0xFFFE is 65534.
        assertArrayEquals(intArrayOf(258, 65534), IntArray(2) { sixteen.readSample() })
    }
}
