package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExtraDataAttributeCodec implements DataCodec<Attribute2> {

    @Override
    public Attribute2 read(InputStream stream) throws IOException {
        byte[] bytes = LengthPrefixedBytes.readBytes(stream);
        return new ExtraDataAttribute(bytes);
    }

    @Override
    public void write(Attribute2 record, OutputStream stream) throws IOException {
        ExtraDataAttribute extraDataAttribute = (ExtraDataAttribute) record;
        LengthPrefixedBytes.writeBytes(extraDataAttribute.data, stream);
    }
}
