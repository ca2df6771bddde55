// Stand-in for the ads SDK's embedded CodedInputStream.ArrayDecoder, over protobuf-javalite.
package com.google.android.gms.internal.ads;

import com.google.protobuf.CodedInputStream;

import unnamed.CreationToken;

public final class ArrayDecoder extends ProtoDecoder {
    public ArrayDecoder(byte[] buffer, int offset, int length, boolean immutable, CreationToken token) {
        super(open(buffer, offset, length, immutable), token);
    }

    private static CodedInputStream open(byte[] buffer, int offset, int length, boolean immutable) {
        CodedInputStream in = CodedInputStream.newInstance(buffer, offset, length);
        // An immutable buffer may be shared by the bytes fields read from it.
        in.enableAliasing(immutable);
        return in;
    }
}
