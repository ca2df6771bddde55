// Stand-in for the ExoPlayer extractor utilities (ParsableByteArray, ExtractorInput, ExtractorUtil, Assertions, Mp4 SampleSizeBox) that StreamPageHeader, BitReader and PackedSampleSizes use.
package unnamed

import java.io.EOFException

/** Byte buffer with a read position; multi-byte reads are big-endian unless named little-endian. */
class ParsableByteArray(capacity: Int) {
    private var data = ByteArray(capacity)
    private var position = 0
    private var limit = capacity

    fun reset(limit: Int) {
        if (data.size < limit) data = ByteArray(limit)
        position = 0
        this.limit = limit
    }

    fun getData(): ByteArray = data

    fun setPosition(position: Int) {
        Assertions.checkState(position in 0..limit)
        this.position = position
    }

    fun readUnsignedByte(): Int = data[position++].toInt() and 0xFF

    fun readUnsignedShort(): Int = (readUnsignedByte() shl 8) or readUnsignedByte()

    fun readUnsignedInt(): Long = (readUnsignedShort().toLong() shl 16) or readUnsignedShort().toLong()

    fun readUnsignedIntToInt(): Int {
        val value = readUnsignedInt().toInt()
        if (value < 0) throw IllegalStateException("Top bit not zero: $value")
        return value
    }

    fun readLittleEndianLong(): Long {
        var value = 0L
        for (i in 0 until 8) value = value or (readUnsignedByte().toLong() shl (8 * i))
        return value
    }

    fun skipBytes(bytes: Int) {
        setPosition(position + bytes)
    }
}

interface ExtractorInput {
    fun getPosition(): Long
    fun getPeekPosition(): Long
    fun resetPeekPosition()

    /** Skips up to [length] bytes; -1 at the end of the input. */
    fun skip(length: Int): Int

    /** Copies [length] bytes at the peek position; false at the end of input if [allowEndOfInput]. */
    @Throws(EOFException::class)
    fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
}

/** Input over an in-memory byte array with a read position and a peek position ahead of it. */
class DefaultExtractorInput(private val data: ByteArray) : ExtractorInput {
    private var position = 0
    private var peekPosition = 0

    override fun getPosition(): Long = position.toLong()
    override fun getPeekPosition(): Long = peekPosition.toLong()
    override fun resetPeekPosition() {
        peekPosition = position
    }

    override fun skip(length: Int): Int {
        val n = minOf(length, data.size - position)
        if (n <= 0) return -1
        position += n
        peekPosition = maxOf(peekPosition, position)
        return n
    }

    @Throws(EOFException::class)
    override fun peekFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean {
        if (!checkAvailable(length, allowEndOfInput)) return false
        System.arraycopy(data, peekPosition, target, offset, length)
        peekPosition += length
        return true
    }

    private fun checkAvailable(length: Int, allowEndOfInput: Boolean): Boolean {
        if (peekPosition + length <= data.size) return true
        if (allowEndOfInput && peekPosition >= data.size) return false
        throw EOFException()
    }
}

object ExtractorUtil {
    @JvmStatic
    @Throws(EOFException::class)
    fun peekFullyQuietly(input: ExtractorInput, target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean =
        try {
            input.peekFully(target, offset, length, allowEndOfInput)
        } catch (e: EOFException) {
            if (allowEndOfInput) false else throw e
        }
}

object Assertions {
    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}

interface SampleSource {
    fun getSampleCount(): Int
    fun getSampleSize(): Int
    fun readSample(): Int
}

/** A box's payload. */
class PacketSource(@JvmField val buffer: ParsableByteArray)
