package com.elrorio.inet.codec;

import com.elrorio.IntegerCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.endpoint.Route;
import com.elrorio.inet.endpoint.Tag;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TaggedIntCodec implements ReadableCodec<Route> {

    @Override
    public Route read(InputStream in) throws IOException {
        int len = IntegerCodec.readInt(in);
        return new Tag(len);
    }

    @Override
    public void write(Route message, OutputStream out) throws IOException {
        Tag route = (Tag) message;
        IntegerCodec.writeInt(route.slot, out);
    }
}
