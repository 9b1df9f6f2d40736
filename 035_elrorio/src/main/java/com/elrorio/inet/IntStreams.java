package com.elrorio.inet;

import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStreams {
    private IntStreams() {
    }

    public static int readInt(InputStream in) throws IOException {
        return IntCodec.read(in);
    }

    public static long readUnsignedInt(InputStream in) throws IOException {
        return 4294967295L & readInt(in);
    }

    public static void writeInt(int value, OutputStream out) throws IOException {
        IntCodec.write(value, out);
    }

    public static void writeLongAsInt(long value, OutputStream out) throws IOException {
        writeInt((int) value, out);
    }
}
