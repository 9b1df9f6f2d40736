package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IdAttributeCodec implements DataCodec<Attribute2> {

    @Override
    public Attribute2 read(InputStream stream) throws IOException {
        int value = IntCodec2.readInt(stream);
        return new IdAttribute(value);
    }

    @Override
    public void write(Attribute2 attribute, OutputStream stream) throws IOException {
        IdAttribute idAttribute = (IdAttribute) attribute;
        IntCodec2.writeInt(idAttribute.value, stream);
    }
}
