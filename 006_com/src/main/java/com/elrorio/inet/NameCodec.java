package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NameCodec implements DataCodec<HashValue> {
    @Override
    public HashValue read(InputStream input) throws IOException {
        String name = FixedStringIo.readFixed(17, input);
        ByteCodec.readValue(input);
        return new NameMessage(name);
    }

    @Override
    public void write(HashValue value, OutputStream output) throws IOException {
        FixedStringIo.writeFixed(((NameMessage) value).name, 17, output);
        ByteCodec.writeValue((byte) 13, output);
    }
}
