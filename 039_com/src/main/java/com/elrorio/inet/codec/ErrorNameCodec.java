package com.elrorio.inet.codec;

import com.elrorio.inet.message.ErrorCode;
import com.elrorio.inet.message.ErrorCodeMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ErrorNameCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        ErrorCode code = ErrorCode.valueOf(ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in));
        return new ErrorCodeMessage(code);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {
        ErrorCodeMessage ecm = (ErrorCodeMessage) m;
        ShortStringCodec.writeBigEndianValue(ecm.code.name(), StandardCharsets.UTF_8, out);
    }
}
