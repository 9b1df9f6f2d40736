package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BooleanCodec2 {
    private BooleanCodec2() {
    }

    public static boolean readBoolean(InputStream in) throws IOException {
        int val = ByteCodec.readValue(in) & 255;
        return val == 89;
    }

    public static void writeBoolean(boolean val, OutputStream out) throws IOException {
        int value = val ? 89 : 78;

        try {
            ByteCodec.writeValue((byte)value, out);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    private static IOException rethrow(IOException e) {
        return e;
    }
}
