/*
 * Stores an int as a length-prefixed block. writeInt turns the value into four big-endian bytes
 * and hands them to LengthPrefixedBytes, and readInt reverses this.
 */
package com.elrorio.inet;

import com.elrorio.util.BigEndianConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec2 {

    public static int readInt(InputStream in) throws IOException {
        byte[] bytes = LengthPrefixedBytes.readBytes(in);
        return BigEndianConverter.INSTANCE.readInt(bytes, 0);
    }

    public static void writeInt(int value, OutputStream out) throws IOException {
        LengthPrefixedBytes.writeBytes(BigEndianConverter.INSTANCE.writeInt(value, new byte[4], 0), out);
    }

    private IntCodec2() {
    }

}
