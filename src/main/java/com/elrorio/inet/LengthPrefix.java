package com.elrorio.inet;

import com.elrorio.util.BigEndianCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LengthPrefix {
    private static final int LENGTH_FIELD_SIZE = 4;
    private static final int FRAME_TAG = 0x10;

    public static int readLength(InputStream in) throws IOException {
        byte[] lenBytes = RawIo.readFully(LENGTH_FIELD_SIZE, in);
        // the first byte holds the frame tag, not part of the length
        lenBytes[0] = 0;
        return BigEndianCodec.INSTANCE.readInt(lenBytes, 0) - LENGTH_FIELD_SIZE;
    }

    public static void writeLength(int length, OutputStream out) throws IOException {
        byte[] lenBytes = new byte[LENGTH_FIELD_SIZE];
        BigEndianCodec.INSTANCE.writeInt(length + LENGTH_FIELD_SIZE, lenBytes, 0);
        lenBytes[0] = FRAME_TAG;
        RawIo.writeAll(lenBytes, out);
    }

    private LengthPrefix() {
    }
}
