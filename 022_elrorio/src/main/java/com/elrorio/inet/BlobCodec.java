package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlobCodec implements DataCodec<Attribute> {

    @Override
    public Attribute read(InputStream in) throws IOException {
        byte[] data = ValueStreams.readValue(in);

        return new BlobAttribute(data);
    }

    @Override
    public void write(Attribute payload, OutputStream out) throws IOException {
        BlobAttribute packet = (BlobAttribute) payload;

        ValueStreams.writeValue(packet.data, out);
    }
}
