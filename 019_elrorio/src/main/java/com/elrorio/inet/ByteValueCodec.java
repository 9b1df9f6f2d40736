package com.elrorio.inet;

import com.elrorio.util.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteValueCodec extends ExpectedStatusCodec {

    public Message4 read(InputStream input) throws IOException {
        checkStatus(ByteCodec.readByte(input) & 0xff);
        int b = ByteCodec.readByte(input) & 0xff;
        return new BytePayload(b);
    }

    public void write(Message4 message, OutputStream output)
            throws IOException {
        BytePayload payload = (BytePayload) message;
        ByteCodec.writeByte((byte) EXPECTED_STATUS, output);
        ByteCodec.writeByte((byte) payload.value, output);
    }
}
