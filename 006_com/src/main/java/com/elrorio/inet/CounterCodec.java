package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CounterCodec implements DataCodec<Message4> {

    @Override
    public Message4 read(InputStream in) throws IOException {
        long counter = BitStream.readLongBits(17, in);
        return new CounterRecord(counter);
    }

    @Override
    public void write(Message4 obj, OutputStream out) throws IOException {
        CounterRecord counter = (CounterRecord)obj;
        BitStream.writeLongBits(counter.value, 17, out);
    }
}
