package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStringCodec3 implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        int a = NumericIo.readAsciiInt(2, in);
        String b = PrefixedText.readPrefixedText(3, in);
        return new ErrorEvent(a, b);
    }

    @Override
    public void write(Message2 msg, OutputStream out) throws IOException {
        ErrorEvent me = (ErrorEvent) msg;
        NumericIo.writeAsciiInt(me.code, 2, out);
        PrefixedText.writePrefixedText(me.message, 3, out);
    }
}
