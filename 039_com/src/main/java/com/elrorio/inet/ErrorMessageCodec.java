package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ErrorMessageCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream inputStream) throws IOException {
        int errorCode = ShortCodec.readBigEndianValue(inputStream) & 0xffff;
        String errorMessage = StringCodec2.readString(inputStream);
        return new ErrorMessage3(errorCode, errorMessage);
    }

    @Override
    public void write(Message4 errorMessage, OutputStream outputStream) throws IOException {
        ErrorMessage3 em = (ErrorMessage3) errorMessage;
        ShortCodec.writeBigEndianValue((short) em.code, outputStream);
        StringCodec2.writeString(em.message, outputStream);
    }

}
