package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimestampCodec implements DataCodec<HashValue> {

    @Override
    public HashValue read(InputStream input) throws IOException {
        long timestamp = NumberIo.readLong(17, input);
        return new TimestampMessage(timestamp);
    }

    @Override
    public void write(HashValue value, OutputStream output) throws IOException {
        NumberIo.writeNumber(((TimestampMessage) value).timestamp, 17, output);
    }
}
