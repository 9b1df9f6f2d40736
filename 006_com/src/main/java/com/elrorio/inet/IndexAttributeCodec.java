package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IndexAttributeCodec implements DataCodec<Attribute2> {

    @Override
    public Attribute2 read(InputStream stream) throws IOException {
        int value = IntCodec2.readInt(stream);
        return new ExtensionAttribute(value);
    }

    @Override
    public void write(Attribute2 attribute, OutputStream stream) throws IOException {
        ExtensionAttribute extensionAttribute = (ExtensionAttribute) attribute;
        IntCodec2.writeInt(extensionAttribute.value, stream);
    }
}
