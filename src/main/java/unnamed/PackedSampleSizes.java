/*
 * Reads a sample count and per-sample sizes from a packet buffer, where the field width read at
 * offset 12 selects 8-bit, 16-bit or packed 4-bit sizes.
 */
package unnamed;

public final class PackedSampleSizes implements SampleSource {

    public final int sampleCount;
    public final int bitsPerSample;

    public int nibbleIndex;
    public int cachedByte;

    public final ParsableByteArray buffer;

    public PackedSampleSizes(PacketSource packet) {
        this.buffer = packet.buffer;
        this.buffer.setPosition(12);
        // Keeps only the low byte of the field; any width other than 8 or 16 is read as 4 bits.
        this.bitsPerSample = this.buffer.readUnsignedIntToInt() & 0xFF;
        this.sampleCount = this.buffer.readUnsignedIntToInt();
    }

    @Override
    public int getSampleCount() {
        return sampleCount;
    }

    @Override
    public int getSampleSize() {
        return -1;
    }

    @Override
    public int readSample() {
        if (bitsPerSample == 8) {
            return buffer.readUnsignedByte();
        }
        if (bitsPerSample == 16) {
            return buffer.readUnsignedShort();
        }
        // 4-bit sizes: two values are packed into each byte, high nibble first
        if ((nibbleIndex++) % 2 == 0) {
            // For byte 0xA3 this call returns 10 and the next call returns 3.
            return ((cachedByte = buffer.readUnsignedByte()) & 0xF0) >> 4;
        }
        return cachedByte & 0x0F;
    }

}
