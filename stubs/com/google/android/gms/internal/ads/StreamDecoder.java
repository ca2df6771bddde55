// Stand-in for the ads SDK's embedded CodedInputStream.StreamDecoder, over protobuf-javalite.
package com.google.android.gms.internal.ads;

import com.google.protobuf.CodedInputStream;

import java.io.InputStream;

import unnamed.CreationToken;

public final class StreamDecoder extends ProtoDecoder {
    public StreamDecoder(InputStream input, int bufferSize, CreationToken token) {
        super(CodedInputStream.newInstance(input, bufferSize), token);
    }
}
