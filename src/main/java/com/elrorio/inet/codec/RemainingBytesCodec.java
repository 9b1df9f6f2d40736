package com.elrorio.inet.codec;

import com.elrorio.IntegerCodec;
import com.elrorio.ReadableCodec;
import com.elrorio.StreamUtils;
import com.elrorio.inet.endpoint.Bytes;
import com.elrorio.inet.endpoint.Route;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RemainingBytesCodec implements ReadableCodec<Route> {

    @Override
    public Route read(InputStream in) throws IOException {
        int slot = IntegerCodec.readInt(in);
        byte[] rest = StreamUtils.readFully(new byte[in.available()], in);
        return new Bytes(slot, rest);
    }

    @Override
    public void write(Route message, OutputStream out) throws IOException {
        Bytes route = (Bytes) message;
        IntegerCodec.writeInt(route.slot, out);
        out.write(route.data);
    }
}
