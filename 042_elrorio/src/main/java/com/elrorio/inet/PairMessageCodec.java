package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PairMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String first = TextStreams.readUtf8String(input);
        String second = TextStreams.readUtf8String(input);
        return new PairMessage(id, first, second);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        PairMessage pm = (PairMessage) message;
        IntStreams.writeInt(pm.id, output);
        TextStreams.writeUtf8String(pm.first, output);
        TextStreams.writeUtf8String(pm.second, output);
    }

}
