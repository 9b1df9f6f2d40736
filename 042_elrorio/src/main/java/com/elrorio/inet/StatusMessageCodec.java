package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StatusMessageCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        String status = TextStreams.readUtf8String(input);
        return new StatusMessage2(id, status);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        StatusMessage2 sm = (StatusMessage2)message;
        IntStreams.writeInt(sm.id, output);
        TextStreams.writeUtf8String(sm.status, output);
    }

}
