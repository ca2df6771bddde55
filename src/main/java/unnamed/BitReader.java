package unnamed;

/**
 * Reads bits least significant first within each byte; bitOffset stays in 0..7 and counts bits
 * already consumed from data[bytePosition].
 */
public final class BitReader { public final byte[] data; public final int byteLength; public int bytePosition; public int bitOffset;

  public final boolean readBit() {
    int value = (data[this.bytePosition] & 0xff) >> this.bitOffset; // Mask first because bytes are always signed in Java.
    this.skipBits(1);
    return 1 == (value & 1);
  }

  public final int readBits(int numBits) {
    int position1 = this.bytePosition;
    int bitsLeftInCurrentByte = 8 - this.bitOffset;
    int nextByteOffset = position1 + 1;
    int bitsSeen = Math.min(numBits, bitsLeftInCurrentByte);
    // Read so many bits from the rightmost side of the current byte.
    // E.g. if we've already seen 6 bits in this byte and want 7 more,
    // we'll read 2 from this byte. The loop below reads the
    // remaining 5 from the following bytes.
    int outputBits = (data[position1] & 0xff) >> this.bitOffset & (0xff >> (8 - bitsSeen));
    // If we're still not done reading the requested number of bits,
    // load up the next few (+8) bits from the next byte and so on.
    while (bitsSeen < numBits) {
      // Whole bytes are OR'd in, so this may gather more than numBits bits; the final mask trims
      // them. With offset 6 and 7 bits wanted, 2 + 8 = 10 bits are gathered and 7 kept.
      outputBits = outputBits | (data[nextByteOffset] & 0xff) << bitsSeen;
      nextByteOffset++;
      bitsSeen += 8;
    }
    this.skipBits(numBits);
    return outputBits & 0xffffffff >>> (32 - numBits);
  }

  public BitReader(byte[] data) {
    this.data = data;
    this.byteLength = data.length;
  }

  public final int getBitPosition() {
    return bytePosition * 8 + bitOffset;
  }

  public final void skipBits(int numBits) {
    int wholeBytes = numBits / 8;
    int newBytePosition = this.bytePosition + wholeBytes;
    this.bytePosition = newBytePosition;
    int newBitOffset = this.bitOffset + (numBits - wholeBytes * 8);
    this.bitOffset = newBitOffset;
    if (newBitOffset > 7) {
      newBytePosition++;
      this.bytePosition = newBytePosition;
      newBitOffset -= 8;
      this.bitOffset = newBitOffset;
    }
    // Runs after the fields are updated. Position may equal byteLength only at bit 0, which is the
    // end of data.
    Assertions.checkState(newBytePosition >= 0 && (newBytePosition < this.byteLength || newBytePosition == this.byteLength && newBitOffset == 0));
  }
}
