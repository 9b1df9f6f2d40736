package com.elrorio.inet;

import com.elrorio.util.io.LongCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongStreams {
    public static long readLong(InputStream in) throws IOException {
        return LongCodec.readLong(in);
    }

    public static void writeLong(long value, OutputStream out) throws IOException {
        LongCodec.writeLong(value, out);
    }

    private LongStreams() {
    }
}
