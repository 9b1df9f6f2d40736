package com.elrorio.inet;

import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongStreams {
    private LongStreams() {
    }

    public static long readLong(InputStream in) throws IOException {
        return LongCodec.read(in);
    }

    public static void writeLong(long value, OutputStream out) throws IOException {
        LongCodec.write(value, out);
    }
}
