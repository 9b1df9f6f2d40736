package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ErrorMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int code = ShortCodec.readBigEndianValue(in) & 0xFFFF;
        String text = TextCodec.readString(in);

        return new ErrorMessage(code, text);
    }

    @Override
    public void write(Message data, OutputStream out) throws IOException {
        ErrorMessage msg = (ErrorMessage)data;

        ShortCodec.writeBigEndianValue((short)msg.code, out);
        TextCodec.writeString(msg.text, out);
    }
}
