package com.elrorio.inet.codec;

import com.elrorio.IntegerCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.endpoint.PortRangeRoute;
import com.elrorio.inet.endpoint.Route;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntTripleCodec implements ReadableCodec<Route> {

    @Override
    public Route read(InputStream in) throws IOException {
        int slot = IntegerCodec.readInt(in);
        int minSize = IntegerCodec.readInt(in);
        int maxSize = IntegerCodec.readInt(in);
        return new PortRangeRoute(slot, minSize, maxSize);
    }

    @Override
    public void write(Route message, OutputStream out) throws IOException {
        PortRangeRoute route = (PortRangeRoute) message;
        IntegerCodec.writeInt(route.slot, out);
        IntegerCodec.writeInt(route.lowPort, out);
        IntegerCodec.writeInt(route.highPort, out);
    }
}
