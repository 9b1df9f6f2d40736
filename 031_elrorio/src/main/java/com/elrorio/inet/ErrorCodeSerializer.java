package com.elrorio.inet;

import com.elrorio.Serializer;
import com.elrorio.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ErrorCodeSerializer implements Serializer<Message2> {
    @Override
    public Message2 read(InputStream in) throws IOException {
        return new ErrorResponse2(ErrorCode.valueOf(StringCodec2.readString(StandardCharsets.UTF_8, in)));
    }

    @Override
    public void write(Message2 errorCode, OutputStream out) throws IOException {
        StringCodec2.writeString(((ErrorResponse2) errorCode).errorCode.name(), StandardCharsets.UTF_8, out);
    }
}
