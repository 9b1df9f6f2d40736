package com.elrorio.inet;

import com.elrorio.util.BigEndianConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimestampIo {

    private final static long millisPerSecond = 1000L;

    public static long readTimestamp(InputStream stream) throws IOException {
        byte[] bytes = LengthPrefixedBytes.readBytes(stream);
        if (bytes.length < 4) {
            throw new IOException("Invalid timestamp length: " + bytes.length);
        }
        long timestamp = BigEndianConverter.INSTANCE.readInt(bytes, 0) & 0xFFFFFFFFL;
        timestamp *= millisPerSecond;
        return timestamp;
    }

    public static void writeTimestamp(long timestamp, OutputStream outputStream) throws IOException {
        timestamp /= millisPerSecond;
        int intTimestamp = (int) timestamp;
        byte[] bytes = new byte[4];
        bytes = BigEndianConverter.INSTANCE.writeInt(intTimestamp, bytes, 0);
        LengthPrefixedBytes.writeBytes(bytes, outputStream);
    }

    private TimestampIo() {
        // cannot instantiate
    }
}
