package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntAttributeCodec implements DataCodec<Attribute> {

    @Override
    public Attribute read(InputStream in) throws IOException {
        int value = IntStreams.readInt(in);

        return new IntAttribute(value);
    }

    @Override
    public void write(Attribute payload, OutputStream out) throws IOException {
        IntAttribute attribute = (IntAttribute) payload;

        IntStreams.writeInt(attribute.value, out);
    }
}
