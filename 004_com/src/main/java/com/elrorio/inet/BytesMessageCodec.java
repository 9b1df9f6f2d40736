package com.elrorio.inet;

import com.elrorio.BigIntegerIo;
import com.elrorio.ReadWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesMessageCodec implements ReadWriter<Message2>
{
    @Override
    public Message2 read(InputStream in) throws IOException {
        byte[] bytes = BigIntegerIo.readBytes(in);
        return new DataMessage2(bytes);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        BigIntegerIo.writeBytes(((DataMessage2) message).data, out);
    }
}
