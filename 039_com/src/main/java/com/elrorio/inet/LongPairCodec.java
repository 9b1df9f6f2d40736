package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongPairCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream in) throws IOException {
        long a = NumericIo.readAsciiLong(17, in);
        long b = NumericIo.readAsciiLong(17, in);
        return new CompletionEvent(a, b);
    }

    @Override
    public void write(Message2 msg, OutputStream out) throws IOException {
        CompletionEvent me = (CompletionEvent) msg;
        NumericIo.writeAsciiLong(me.first, 17, out);
        NumericIo.writeAsciiLong(me.second, 17, out);
    }
}
