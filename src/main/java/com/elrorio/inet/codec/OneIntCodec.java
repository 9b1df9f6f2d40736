package com.elrorio.inet.codec;

import com.elrorio.IntegerCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.inet.endpoint.BasicRoute;
import com.elrorio.inet.endpoint.Route;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OneIntCodec implements ReadableCodec<Route> {

    @Override
    public Route read(InputStream in) throws IOException {
        int slot = IntegerCodec.readInt(in);
        return new BasicRoute(slot);
    }

    @Override
    public void write(Route message, OutputStream out) throws IOException {
        BasicRoute route = (BasicRoute) message;
        IntegerCodec.writeInt(route.slot, out);
    }
}
