/*
 * Locates and decodes page headers in an extractor input: skipToCapturePattern moves forward one
 * byte at a time until the next four bytes match the page marker, then readHeader peeks the
 * 27-byte fixed header and the segment table after it and fills the public fields. readHeader only
 * peeks, so afterwards the input position is still at the page start.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcc;

import java.io.EOFException;

public final class StreamPageHeader {

  public int version;
  public int headerSize;
  /**
   * Sum of the segment table entries, filled by readHeader; e.g. sizes 255 and 10 give 265.
   */
  public int checksum;
  public int segmentCount;
  public final int[] segmentSizes;

  public long granulePosition;

  public final ParsableByteArray scratchBuffer;

  public StreamPageHeader() {
    segmentSizes = new int[255];
    scratchBuffer = new ParsableByteArray(255);
  }

  public void reset() {
    version = 0;
    granulePosition = 0;
    segmentCount = 0;
    headerSize = 0;
    checksum = 0;
  }

  public boolean skipToCapturePattern(final ExtractorInput input, final long limit)
      throws EOFException {
    // The loop peeks from the current position, so no bytes may already be peeked.
    Assertions.checkState(input.getPosition() == input.getPeekPosition());
    scratchBuffer.reset(4);
    // Peeks four bytes, compares them, then rewinds the peek and skips one byte. A limit of -1
    // means no bound.
    while (limit == -1L || input.getPosition() + 4L < limit) {
      if (!ExtractorUtil.peekFullyQuietly(input, scratchBuffer.getData(), 0, 4, true)) {
        break;
      }
      scratchBuffer.setPosition(0);
      // 1332176723 is the four-byte page capture pattern
      if (scratchBuffer.readUnsignedInt() == 1332176723L) {
        input.resetPeekPosition();
        return true;
      }
      input.resetPeekPosition();
      input.skip(1);
    }

    // No marker found: skips up to the limit, or to end of input when unbounded, and reports
    // false.
    while (limit == -1L || input.getPosition() < limit) {
      int skipBytes = input.skip(1);
      if (skipBytes == -1) {
        break;
      }
    }
    return false;
  }

  public boolean readHeader(final ExtractorInput input, final boolean quiet)
      throws zzcc, EOFException {
    reset();
    // fixed part of the page header is 27 bytes long
    scratchBuffer.reset(27);
    if (!ExtractorUtil.peekFullyQuietly(input, scratchBuffer.getData(), 0, 27, quiet)
        || scratchBuffer.readUnsignedInt() != 1332176723L) {
      return false;
    }

    if (scratchBuffer.readUnsignedByte() != 0) {
      if (quiet) {
        return false;
      }
      throw zzcc.createForUnsupportedContainerFeature("unsupported bit stream revision");
    }

    version = scratchBuffer.readUnsignedByte();

    granulePosition = scratchBuffer.readLittleEndianLong();

    // These three skips pass 12 bytes, landing on the segment count at offset 26 (4+1+1+8+12).
    scratchBuffer.skipBytes(4);

    scratchBuffer.skipBytes(4);
    scratchBuffer.skipBytes(4);

    segmentCount = scratchBuffer.readUnsignedByte();
    // e.g. 3 segments give a header size of 30 bytes.
    headerSize = 27 + segmentCount;

    scratchBuffer.reset(segmentCount);
    if (!ExtractorUtil.peekFullyQuietly(input, scratchBuffer.getData(), 0, segmentCount, quiet)) {
      return false;
    }
    for (int i = 0; i < segmentCount; i++) {
      segmentSizes[i] = scratchBuffer.readUnsignedByte();
      checksum += segmentSizes[i];
    }
    return true;
  }

}
