package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlobAttributeCodec implements DataCodec<Attribute2> {

    @Override
    public Attribute2 read(InputStream stream) throws IOException {
        byte[] bytes = LengthPrefixedBytes.readBytes(stream);
        return new BlobAttribute(bytes);
    }

    @Override
    public void write(Attribute2 attribute, OutputStream stream) throws IOException {
        BlobAttribute blobAttribute = (BlobAttribute) attribute;
        LengthPrefixedBytes.writeBytes(blobAttribute.data, stream);
    }
}
