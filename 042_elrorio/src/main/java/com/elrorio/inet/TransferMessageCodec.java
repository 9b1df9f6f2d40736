package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TransferMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        byte[] header = TextStreams.readBytes(input);
        long offset = LongStreams.readLong(input);
        byte[] data = TextStreams.readBytes(input);
        return new TransferMessage(id, header, offset, data);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        TransferMessage tm = (TransferMessage) message;
        IntStreams.writeInt(tm.id, output);
        TextStreams.writeBytes(tm.header, output);
        LongStreams.writeLong(tm.offset, output);
        TextStreams.writeBytes(tm.data, tm.start, tm.length, output);
    }

}
