package com.elrorio.inet;

import com.elrorio.util.io.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanIo {

    public static boolean readBoolean(InputStream in) throws IOException {
        return (ByteCodec.readByte(in) & 0xff) == 'Y';
    }

    public static void writeBoolean(boolean data, OutputStream out) throws IOException {
        ByteCodec.writeByte((byte) (data ? 'Y' : 'N'), out);
    }

    private BooleanIo() {
    }
}
