package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CodeMessageCodec extends AbstractMessageCodec {

    @Override
    public Message2 read(InputStream is) throws IOException {
        checkVersion(ByteCodec.readValue(is) & 0xFF);
        int code = ByteCodec.readValue(is) & 0xFF;
        return new CodeMessage(code);
    }

    @Override
    public void write(Message2 message, OutputStream os) throws IOException {
        CodeMessage codeMessage = (CodeMessage) message;
        ByteCodec.writeValue((byte) VERSION, os);
        ByteCodec.writeValue((byte) codeMessage.code, os);
    }
}
