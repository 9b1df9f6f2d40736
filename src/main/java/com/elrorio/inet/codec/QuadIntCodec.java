package com.elrorio.inet.codec;

import com.elrorio.IntegerCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.endpoint.Route;
import com.elrorio.inet.endpoint.SizedRoute;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuadIntCodec implements ReadableCodec<Route> {

    @Override
    public Route read(InputStream in) throws IOException {
        int slot = IntegerCodec.readInt(in);
        int minSize = IntegerCodec.readInt(in);
        int size = IntegerCodec.readInt(in);
        int maxSize = IntegerCodec.readInt(in);
        return new SizedRoute(slot, minSize, size, maxSize);
    }

    @Override
    public void write(Route message, OutputStream out) throws IOException {
        SizedRoute route = (SizedRoute) message;
        IntegerCodec.writeInt(route.slot, out);
        IntegerCodec.writeInt(route.minSize, out);
        IntegerCodec.writeInt(route.size, out);
        IntegerCodec.writeInt(route.maxSize, out);
    }
}
