package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypedPairCodec implements DataCodec<BaseMessage> {
    @Override
    public BaseMessage read(InputStream stream) throws IOException {
        int id = IntStreams.readInt(stream);
        String text = StringStreams.readUtf8(stream);
        Extra extra = SftpAttributeBits.attributeFlagsFromBits(IntStreams.readInt(stream));
        return new TypedPairMessage(id, text, extra);
    }

    @Override
    public void write(BaseMessage message, OutputStream stream) throws IOException {
        TypedPairMessage pair = (TypedPairMessage)message;
        IntStreams.writeInt(pair.id, stream);
        StringStreams.writeUtf8(pair.text, stream);
        IntStreams.writeInt(SftpAttributeBits.attributeFlagsToBits(pair.extra), stream);
    }
}
