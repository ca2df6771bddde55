// Stand-in for the ads SDK's embedded protobuf CodedInputStream decoders, handing on to protobuf-javalite's CodedInputStream.
package com.google.android.gms.internal.ads;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

import unnamed.CreationToken;
import unnamed.ProtoInputStream;

/** Shared body of StreamDecoder and ArrayDecoder: every read goes to protobuf-javalite. */
abstract class ProtoDecoder extends ProtoInputStream {
    private final CodedInputStream in;

    ProtoDecoder(CodedInputStream in, CreationToken token) {
        super(token);
        this.in = in;
        in.setRecursionLimit(recursionLimit);
    }

    private interface Read<T> { T get() throws IOException; }

    /**
     * Read failures come out as UncheckedIOException. In the SDK's CodedInputStream, these read
     * methods throw the checked IOException instead, which is InvalidProtocolBufferException for
     * malformed input.
     */
    private static <T> T read(Read<T> read) {
        try {
            return read.get();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override public int readTag() { return lastTag = read(in::readTag); }
    @Override public void checkLastTag(int value) { read(() -> { in.checkLastTagWas(value); return null; }); }
    @Override public double readDouble() { return read(in::readDouble); }
    @Override public float readFloat() { return read(in::readFloat); }
    @Override public long readInt64() { return read(in::readInt64); }
    @Override public long readUInt64() { return read(in::readUInt64); }
    @Override public int readInt32() { return read(in::readInt32); }
    @Override public long readFixed64() { return read(in::readFixed64); }
    @Override public int readFixed32() { return read(in::readFixed32); }
    @Override public boolean readBool() { return read(in::readBool); }
    @Override public String readString() { return read(in::readString); }
    @Override public String readStringRequireUtf8() { return read(in::readStringRequireUtf8); }
    /**
     * This always copies the bytes twice: once in readByteArray and again in copyFrom. For an
     * aliased immutable array, protobuf's readBytes wraps the buffer without copying.
     */
    @Override public zzgqv readBytes() { return zzgqv.copyFrom(read(in::readByteArray)); }
    @Override public int readUInt32() { return read(in::readUInt32); }
    @Override public int readEnum() { return read(in::readEnum); }
    @Override public int readSFixed32() { return read(in::readSFixed32); }
    @Override public long readSFixed64() { return read(in::readSFixed64); }
    @Override public int readSInt32() { return read(in::readSInt32); }
    @Override public long readSInt64() { return read(in::readSInt64); }

    @Override
    public boolean skipField(int tag) throws zzgsp {
        try {
            return in.skipField(tag);
        } catch (IOException e) {
            throw new zzgsp(e.getMessage(), e);
        }
    }

    @Override
    public int pushLimit(int byteLimit) throws zzgsp {
        try {
            return in.pushLimit(byteLimit);
        } catch (IOException e) {
            throw new zzgsp(e.getMessage(), e);
        }
    }

    @Override
    public void popLimit(int oldLimit) {
        in.popLimit(oldLimit);
    }

    @Override public boolean isAtEnd() { return read(in::isAtEnd); }
    @Override public int getTotalBytesRead() { return in.getTotalBytesRead(); }
}
