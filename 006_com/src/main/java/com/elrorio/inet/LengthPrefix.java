package com.elrorio.inet;

import com.elrorio.util.BigEndianConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LengthPrefix {
    private static final int PREFIX_TAG = 16;
    private static final int PREFIX_SIZE = 4;

    private LengthPrefix() {
    }

    public static int readLength(InputStream in) throws IOException {
        byte[] raw = RawBytes.readBytes(4, in);
        raw[0] = 0;
        return BigEndianConverter.INSTANCE.readInt(raw, 0) - 4;
    }

    public static void writeLength(int length, OutputStream out) throws IOException {
        byte[] raw = new byte[4];
        BigEndianConverter.INSTANCE.writeInt(length + 4, raw, 0);
        raw[0] = 16;
        RawBytes.writeBytes(raw, out);
    }
}
