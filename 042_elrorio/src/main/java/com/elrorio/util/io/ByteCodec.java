package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteCodec implements DataCodec<Byte> {

    //region Static Methods (Public)
    public static void writeByte(byte b, OutputStream output) throws IOException {
        output.write(b);
    }

    public static byte readByte(InputStream input) throws IOException {
        return (byte) StreamUtils.readUnsignedByte(input);
    }
    //endregion

    //region Methods (Public)
    @Override
    public void write(Byte b, OutputStream output) throws IOException {
        writeByte(b, output);
    }

    @Override
    public Byte read(InputStream input) throws IOException {
        return readByte(input);
    }
    //endregion
}
