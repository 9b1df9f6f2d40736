package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlagIo {
    public static boolean readFlag(InputStream in) throws IOException {
        return (ByteCodec.readValue(in) & 0xff) == 'Y';
    }

    public static void writeFlag(boolean value, OutputStream out) throws IOException {
        ByteCodec.writeValue((byte) (value ? 'Y' : 'N'), out);
    }

    private FlagIo() {
    }
}
