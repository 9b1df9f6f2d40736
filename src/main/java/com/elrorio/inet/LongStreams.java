package com.elrorio.inet;

import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongStreams {

    public static long readLong(InputStream stream) throws IOException {
        return LongCodec.readLong(stream);
    }

    public static void writeLong(long l, OutputStream stream) throws IOException {
        LongCodec.writeLong(l, stream);
    }

    private LongStreams() {
    }
}
