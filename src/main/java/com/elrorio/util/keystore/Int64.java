/*
 * Writes a long as eight bytes through BigEndianBits and reads eight bytes back into a long,
 * giving the fixed-width timestamp field stored after certificate entries.
 */
package com.elrorio.util.keystore;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Int64 {

    /**
     * Equal to Long.MIN_VALUE and Long.MAX_VALUE; LENGTH matches the eight-byte buffers used
     * below.
     */
    public static final long MIN_VALUE = 0x8000000000000000L;
    public static final long MAX_VALUE = 0x7FFFFFFFFFFFFFFFL;

    public static final int LENGTH = 8;

    public static long readValue(InputStream inputStream) throws IOException {
        byte[] data = new byte[8];
        IOTools.read(data, inputStream);

        return BigEndianBits.getLong(data, 0);
    }

    public static void writeValue(long value, OutputStream outputStream) throws IOException {
        byte[] data = new byte[8];

        BigEndianBits.putLong(value, data, 0);
        outputStream.write(data);
    }

}
