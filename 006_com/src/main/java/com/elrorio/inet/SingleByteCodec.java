package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SingleByteCodec extends AbstractCommandCodec {

    @Override
    public Message read(InputStream in) throws IOException {
        int code = ByteCodec.readValue(in) & 0xff;
        checkCode(code);
        int value = ByteCodec.readValue(in) & 0xff;
        return new SingleByteMessage(value);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        SingleByteMessage b = (SingleByteMessage) m;
        ByteCodec.writeValue((byte) expectedCode, out);
        ByteCodec.writeValue((byte) b.value, out);
    }

}
