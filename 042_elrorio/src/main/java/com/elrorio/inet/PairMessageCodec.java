package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PairMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = UnsignedIntStreams.readInt(input);
        String first = TextStreams.readUtf8(input);
        String second = TextStreams.readUtf8(input);
        return new PairMessage(id, first, second);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        PairMessage pm = (PairMessage) message;
        UnsignedIntStreams.writeInt(pm.id, output);
        TextStreams.writeUtf8(pm.first, output);
        TextStreams.writeUtf8(pm.second, output);
    }

}
