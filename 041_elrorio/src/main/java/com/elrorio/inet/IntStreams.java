package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.IntCodec;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStreams {
    public static int readInt(InputStream in) throws IOException {
        return IntCodec.read(in);
    }

    public static long readUnsignedInt(InputStream in) throws IOException {
        return (long)readInt(in) & 4294967295L;
    }

    public static void writeInt(int value, OutputStream out) throws IOException {
        IntCodec.write(value, out);
    }

    public static void writeUnsignedInt(long value, OutputStream out) throws IOException {
        writeInt((int)value, out);
    }

    private IntStreams() {
    }

    static {
        if (getHandlers() != null) {
            setHandlers(new Preconditions[2]);
        }

    }

    public static void setHandlers(Preconditions[] newHandlers) {
        handlers = newHandlers;
    }

    public static Preconditions[] getHandlers() {
        return handlers;
    }

    private static Preconditions[] handlers;
}
