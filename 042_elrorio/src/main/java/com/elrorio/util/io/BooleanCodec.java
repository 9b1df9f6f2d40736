package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanCodec implements DataCodec<Boolean> {

    public static void writeBoolean(boolean b, OutputStream output) throws IOException {
        output.write(b ? 1 : 0);
    }

    public static boolean readBoolean(InputStream input) throws IOException {
        return StreamUtils.readUnsignedByte(input) != 0;
    }

    @Override
    public void write(Boolean b, OutputStream output) throws IOException {
        writeBoolean(b, output);
    }

    @Override
    public Boolean read(InputStream input) throws IOException {
        return readBoolean(input) ? Boolean.TRUE : Boolean.FALSE;
    }
}
