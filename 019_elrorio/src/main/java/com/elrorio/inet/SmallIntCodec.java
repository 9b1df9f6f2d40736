package com.elrorio.inet;

import com.elrorio.util.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SmallIntCodec extends StatusCheckingCodec {

    public Message4 read(InputStream input) throws IOException {
        checkStatus(ByteCodec.readByte(input) & 0xff);
        int status = ByteCodec.readByte(input) & 0xff;
        return new StatusValue(status);
    }

    public void write(Message4 message, OutputStream output)
            throws IOException {
        StatusValue value = (StatusValue) message;
        ByteCodec.writeByte((byte) STATUS_OK, output);
        ByteCodec.writeByte((byte) value.status, output);
    }
}
