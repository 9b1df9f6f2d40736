package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChunkMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        byte[] bytes = TextStreams.readBytes(input);
        return new ChunkMessage(id, bytes);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        ChunkMessage cm = (ChunkMessage) message;
        IntStreams.writeInt(cm.id, output);
        TextStreams.writeBytes(cm.data, output);
    }

}
