package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CounterCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream in) throws IOException {
        long value = NumericIo.readAsciiLong(17, in);
        return new CounterValue(value);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        CounterValue r = (CounterValue) message;
        NumericIo.writeAsciiLong(r.value, 17, out);
    }
}
