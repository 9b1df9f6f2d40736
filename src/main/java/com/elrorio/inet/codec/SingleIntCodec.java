package com.elrorio.inet.codec;

import com.elrorio.IntegerCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.endpoint.Route;
import com.elrorio.inet.endpoint.SimpleRoute;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SingleIntCodec implements ReadableCodec<Route> {
    @Override
    public Route read(InputStream in) throws IOException {
        int slot = IntegerCodec.readInt(in);
        return new SimpleRoute(slot);
    }

    @Override
    public void write(Route message, OutputStream out) throws IOException {
        SimpleRoute route = (SimpleRoute) message;
        IntegerCodec.writeInt(route.slot, out);
    }
}
