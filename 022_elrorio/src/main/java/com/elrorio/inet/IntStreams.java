package com.elrorio.inet;

import com.elrorio.util.ByteConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntStreams {

    public static int readInt(InputStream in) throws IOException {
        byte[] data = ValueStreams.readValue(in);

        return ByteConverter.DEFAULT.toInt(data, 0);
    }

    public static void writeInt(int value, OutputStream out) throws IOException {
        byte[] data = ByteConverter.DEFAULT.toBytes(value, new byte[4], 0);

        ValueStreams.writeValue(data, out);
    }

    private IntStreams() {
    }
}
