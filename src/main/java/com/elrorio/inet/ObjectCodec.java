package com.elrorio.inet;

import com.elrorio.ReadWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ObjectCodec implements ReadWriter<Message2> {
    private final SessionInfoSerializer codec = new SessionInfoSerializer();

    @Override
    public Message2 read(InputStream in) throws IOException {
        FileInfo info = codec.read(in);

        return new TransferRequest(info);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        FileInfo info = ((TransferRequest) message).info;

        codec.write(info, out);
    }
}
