package com.elrorio.inet;

import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPairCodec extends StatusCheckingCodec {

    public Message4 read(InputStream input) throws IOException {
        checkStatus(ByteCodec.readByte(input) & 0xff);
        String name = StringCodec2.readString(StandardCharsets.UTF_8, input);
        String value = StringCodec2.readString(StandardCharsets.UTF_8, input);
        return new NameValue(name, value);
    }

    public void write(Message4 message, OutputStream output) throws IOException {
        NameValue values = (NameValue) message;
        ByteCodec.writeByte((byte) STATUS_OK, output);
        StringCodec2.writeString(values.name, StandardCharsets.UTF_8, output);
        StringCodec2.writeString(values.value, StandardCharsets.UTF_8, output);
    }
}
