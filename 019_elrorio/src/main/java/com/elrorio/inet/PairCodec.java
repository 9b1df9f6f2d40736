package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PairCodec implements DataCodec<BaseMessage> {
    @Override
    public BaseMessage read(InputStream stream) throws IOException {
        int id = IntStreams.readInt(stream);
        String text = StringStreams.readUtf8(stream);
        return new PairMessage(id, text);
    }

    @Override
    public void write(BaseMessage message, OutputStream stream) throws IOException {
        PairMessage pair = (PairMessage)message;
        IntStreams.writeInt(pair.id, stream);
        StringStreams.writeUtf8(pair.text, stream);
    }
}
