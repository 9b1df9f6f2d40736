package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteValueCodec extends AbstractMessageCodec {

    @Override
    public Message read(InputStream in) throws IOException {
        int code = ByteCodec.readValue(in) & 0xff;
        checkCode(code);
        int value = ByteCodec.readValue(in) & 0xff;
        return new ByteValueMessage(value);
    }

    @Override
    public void write(Message messageX, OutputStream out) throws IOException {
        ByteValueMessage bvm = (ByteValueMessage) messageX;
        ByteCodec.writeValue((byte) OK_CODE, out);
        ByteCodec.writeValue((byte) bvm.value, out);
    }

}
