package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TripleCodec implements DataCodec<BaseMessage> {
    @Override
    public BaseMessage read(InputStream stream) throws IOException {
        int id = IntStreams.readInt(stream);
        String text = StringStreams.readUtf8(stream);
        Blob blob = SftpAttributeCodec.readAttributes(stream);
        return new TripleMessage(id, text, blob);
    }

    @Override
    public void write(BaseMessage message, OutputStream stream) throws IOException {
        TripleMessage triple = (TripleMessage)message;
        IntStreams.writeInt(triple.id, stream);
        StringStreams.writeUtf8(triple.text, stream);
        SftpAttributeCodec.writeAttributes(triple.blob, stream);
    }
}
